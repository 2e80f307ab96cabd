package com.norlenex.ai.start

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Test JVMs have no platform handler for uncaught exceptions, so Crashlytics' handler (which hands a crash
 * on to the handler it found, or exits the process when it found none) would end the whole test JVM on a
 * background thread's exception without a word. This listener, registered in surefire before any app
 * starts, installs a handler that prints the exception, so a crash shows its stack trace instead.
 */
class UncaughtExceptionPrinter : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("Uncaught exception in thread ${thread.name}:")
            error.printStackTrace()
        }
    }
}
