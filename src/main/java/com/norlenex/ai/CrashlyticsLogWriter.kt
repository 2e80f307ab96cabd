/*
 * Kermit log writer that sends entries at or above minSeverity to Crashlytics as log lines. It
 * also records the throwable as a non-fatal exception when an entry has a throwable and reaches
 * minCrashSeverity (Warn by default).
 */
package com.norlenex.ai

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Firebase Crashlytics LogWriter */
internal class CrashlyticsLogWriter(
    private val minSeverity: Severity = Severity.Info,
    private val minCrashSeverity: Severity = Severity.Warn
) : LogWriter() {
    init {
        // Construction throws IllegalArgumentException when the recording threshold is set below
        // the logging threshold.
        require(minSeverity <= minCrashSeverity) {
            "minSeverity ($minSeverity) cannot be greater than minCrashSeverity ($minCrashSeverity)"
        }
    }

    override fun isLoggable(tag: String, severity: Severity): Boolean {
        return severity >= minSeverity
    }

    override fun log(
        severity: Severity,
        message: String,
        tag: String,
        throwable: Throwable?
    ) {
        // Only the throwable's message is appended, not its stack trace; e.g. "load failed" with
        // IOException("timeout") under tag Ads logs "[Ads] load failed, cause: timeout".
        val messageWithCause = if (throwable != null) {
            "$message, cause: ${throwable.message}"
        } else {
            message
        }
        FirebaseCrashlytics.getInstance().log("[$tag] $messageWithCause")

        // A high-severity entry without a throwable produces only the log line.
        if (throwable != null && severity >= minCrashSeverity) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }
}
