/*
 * Implements the AppLogger warn, info, debug and error overloads by forwarding each one to a
 * Kermit Logger that the implementer supplies. Overloads without a throwable pass null, and
 * message lambdas are handed on without being called here, so Kermit decides whether the text is
 * ever built.
 */
package com.norlenex.ai.mobile.logger

import co.touchlab.kermit.Logger

/**
 * AppLogger written over a Kermit Logger: the calls without a tag use the logger's own tag.
 */
interface KermitAppLogger : AppLogger {
    /**
     * Must be provided by the implementer; its tag is used by every overload that takes no tag.
     */
    val logger: Logger

    override fun w(tag: String, throwable: Throwable?, message: () -> String) =
        logger.w(throwable, tag, message)

    override fun w(tag: String, message: () -> String) = logger.w(null, tag, message)

    /**
     * Same warning as the tagged form, but under logger.tag.
     */
    override fun w(throwable: Throwable?, message: () -> String) = logger.w(throwable, logger.tag, message)

    override fun w(message: () -> String) = logger.w(null, logger.tag, message)

    override fun i(tag: String, message: () -> String) = logger.i(null, tag, message)

    override fun i(message: () -> String) = logger.i(null, logger.tag, message)

    override fun d(tag: String, message: () -> String) = logger.d(null, tag, message)

    override fun d(message: () -> String) = logger.d(null, logger.tag, message)

    override fun e(tag: String, throwable: Throwable?, message: () -> String) =
        logger.e(throwable, tag, message)

    override fun e(tag: String, message: () -> String) = logger.e(null, tag, message)

    override fun e(throwable: Throwable?, message: () -> String) = logger.e(throwable, logger.tag, message)

    override fun e(message: () -> String) = logger.e(null, logger.tag, message)
}
