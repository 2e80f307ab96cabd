/*
 * Holds per-message statuses in a StateFlow map that setMessageReportStatus writes and
 * isMessageReported reads from its current value.
 */
package com.norlenex.ai.compose.report

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ReportMessageSource {
    val cache = MutableStateFlow<Map<String, Boolean>>(mapOf())

    fun setMessageReportStatus(messageId: String, isLiked: Boolean, isDisliked: Boolean) {
        cache.update { map ->
            when {
                // Liked wins if both flags are set; neither flag removes the entry, so lookups
                // return null.
                isLiked -> map + (messageId to true)
                isDisliked -> map + (messageId to false)
                else -> map - messageId
            }
        }
    }

    fun isMessageReported(messageId: String): Boolean? {
        return cache.value[messageId]
    }
}
