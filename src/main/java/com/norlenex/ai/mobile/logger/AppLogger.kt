/*
 * A logging facade whose warn, info, debug and error calls take message lambdas; the companion is
 * itself an AppLogger backed by the global Kermit Logger. initLogger is meant to run first: it
 * sets the tag, installs the platform writer and picks the minimum severity that later calls and
 * tagged loggers are filtered by.
 */
package com.norlenex.ai.mobile.logger

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.NoTagFormatter
import co.touchlab.kermit.Severity
import co.touchlab.kermit.platformLogWriter

interface AppLogger {
    fun w(
        tag: String,
        throwable: Throwable?,
        message: () -> String,
    )

    fun w(
        tag: String,
        message: () -> String,
    )

    fun w(
        throwable: Throwable?,
        message: () -> String,
    )

    fun w(message: () -> String)

    fun i(
        tag: String,
        message: () -> String,
    )

    fun i(message: () -> String)

    fun d(
        tag: String,
        message: () -> String,
    )

    fun d(message: () -> String)

    fun e(
        tag: String,
        throwable: Throwable?,
        message: () -> String,
    )

    fun e(
        tag: String,
        message: () -> String,
    )

    fun e(
        throwable: Throwable?,
        message: () -> String,
    )

    fun e(message: () -> String)

    companion object : KermitAppLogger {
        override val logger = Logger

        fun initLogger(debug: Boolean) {
            Logger.setTag("Norlenex")
            // setLogWriters replaces any writers already present, so writers added through
            // addLogWriter before initLogger are dropped.
            Logger.setLogWriters(platformLogWriter(NoTagFormatter))

            // Debug builds pass everything; otherwise only Warn and above pass, so i and d calls
            // produce nothing.
            Logger.setMinSeverity(if (debug) Severity.Verbose else Severity.Warn)
        }

        fun addLogWriter(logWriter: LogWriter) = Logger.addLogWriter(logWriter)

        // Kermit's withTag keeps the shared configuration and changes only the tag on the returned
        // logger.
        fun withTag(tag: String): AppLogger = kermitAppLogger(logger.withTag(tag))
    }
}
