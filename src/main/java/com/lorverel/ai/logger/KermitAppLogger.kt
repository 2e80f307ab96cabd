/*
 * Maps each AppLogger call onto the Kermit Logger supplied by the implementer. Each overload
 * forwards its level, tag and throwable to the matching Kermit call and wraps the message lambda
 * in another lambda, so message() runs only if Kermit calls that wrapper.
 */
package com.lorverel.ai.logger

import co.touchlab.kermit.Logger

/**
 * AppLogger over a Kermit Logger. The tagless calls log under the logger's own tag; a message
 * lambda that returns null logs an empty message.
 */
interface KermitAppLogger : AppLogger {
    /**
     * All logging goes through this logger, and the interface keeps no other state.
     */
    val logger: Logger

    override fun d(tag: String, message: () -> String?) = logger.d(tag = tag) { message().orEmpty() }

    override fun d(message: () -> String?) = logger.d { message().orEmpty() }

    /**
     * Arguments are passed by name, so this mapping does not depend on the order of Kermit's
     * parameters.
     */
    override fun e(tag: String, throwable: Throwable?, message: () -> String?) =
        logger.e(throwable = throwable, tag = tag) { message().orEmpty() }

    override fun e(tag: String, message: () -> String?) = logger.e(tag = tag) { message().orEmpty() }

    override fun e(throwable: Throwable?, message: () -> String?) = logger.e(throwable = throwable) { message().orEmpty() }

    override fun e(message: () -> String?) = logger.e { message().orEmpty() }

    override fun i(tag: String, message: () -> String?) = logger.i(tag = tag) { message().orEmpty() }

    override fun i(message: () -> String?) = logger.i { message().orEmpty() }

    override fun w(tag: String, throwable: Throwable?, message: () -> String?) =
        logger.w(throwable = throwable, tag = tag) { message().orEmpty() }

    override fun w(tag: String, message: () -> String?) = logger.w(tag = tag) { message().orEmpty() }

    override fun w(throwable: Throwable?, message: () -> String?) = logger.w(throwable = throwable) { message().orEmpty() }

    override fun w(message: () -> String?) = logger.w { message().orEmpty() }
}
