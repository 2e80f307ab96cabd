/*
 * Declares a logging API that takes messages as lambdas; its companion doubles as a ready logger
 * over Kermit's shared Logger. initLogger installs the platform writer with NoTagFormatter and
 * sets the minimum severity from the debug flag. addLogWriter appends to that list, so call it
 * after initLogger, because setLogWriters replaces every writer already added. withTag returns a
 * tagged Kermit logger wrapped back into AppLogger.
 */
package com.lorverel.ai.logger

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.NoTagFormatter
import co.touchlab.kermit.Severity
import co.touchlab.kermit.platformLogWriter

/**
 * Logger interface
 * 
 * Provides a consistent logging API using Kermit.
 */
interface AppLogger {

    fun d(tag: String, message: () -> String?)

    fun d(message: () -> String?)

    fun e(tag: String, throwable: Throwable?, message: () -> String?)

    fun e(tag: String, message: () -> String?)

    fun e(throwable: Throwable?, message: () -> String?)

    fun e(message: () -> String?)

    fun i(tag: String, message: () -> String?)

    fun i(message: () -> String?)

    fun w(tag: String, throwable: Throwable?, message: () -> String?)

    fun w(tag: String, message: () -> String?)

    fun w(throwable: Throwable?, message: () -> String?)

    fun w(message: () -> String?)

    companion object : KermitAppLogger {
        override val logger = Logger

        fun initLogger(debug: Boolean) {
            logger.setLogWriters(platformLogWriter(NoTagFormatter))
            // Outside debug, Warn is the floor, so output from d and i is dropped.
            if (debug) {
                logger.setMinSeverity(Severity.Verbose)
            } else {
                logger.setMinSeverity(Severity.Warn)
            }
        }

        fun addLogWriter(logWriter: LogWriter) {
            logger.addLogWriter(logWriter)
        }

        fun withTag(tag: String): AppLogger = logger.withTag(tag).kermitAppLogger()
    }
}
