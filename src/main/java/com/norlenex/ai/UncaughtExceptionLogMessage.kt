package com.norlenex.ai

/** Message supplier for exceptions that reach the application scope's handler. */
internal object UncaughtExceptionLogMessage : () -> String {
    /**
     * Same fixed text for every failure; it carries no exception details.
     */
    override fun invoke(): String = "Uncaught exception in applicationScope"
}
