/*
 * One toast's content: text, severity, display time and whether it may be skipped, plus a mapping
 * from lowercase strings to a severity.
 */
package com.norlenex.ai.comp.component.toast

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

data class ToastMessage(
    val message: String,
    val type: Type,
    val duration: Duration = 2.seconds,
    val canSkip: Boolean = false,
) {
    enum class Type {
        SUCCESS,
        WARNING,
        ERROR,
        NORMAL;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Error" or "" falls back to NORMAL.
             */
            fun fromString(type: String): Type = when (type) {
                "success" -> SUCCESS
                "warning" -> WARNING
                "error" -> ERROR
                else -> NORMAL
            }
        }
    }
}
