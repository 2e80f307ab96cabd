/*
 * Keeps process-wide debug state for the chat free-limit countdown. Entering the countdown stores
 * a non-negative round display count and then increments a request id. Code that observes that id
 * calls consumeCountdownRequest, so each request is acted on only once.
 */
package com.norlenex.ai.compose.iaa

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object IaaChatFreeLimitDebugControls {
    const val CHAT_FREE_LIMIT_ROUND_DISPLAY_COUNT_KEY =
        "iaa_chat_free_limit_round_display_count"

    private val _countdownRequestId = MutableStateFlow(0)
    val countdownRequestId: StateFlow<Int> = _countdownRequestId.asStateFlow()

    private val _localRoundDisplayCount = MutableStateFlow(0)
    val localRoundDisplayCount: StateFlow<Int> = _localRoundDisplayCount.asStateFlow()

    private var consumedCountdownRequestId = 0

    /**
     * The count is set before the id changes, so a collector reacting to the new id already reads
     * the updated count.
     */
    fun enterThirtyRoundCountdown(localRoundDisplayCount: Int) {
        updateLocalRoundDisplayCount(localRoundDisplayCount)
        _countdownRequestId.update { it + 1 }
    }

    fun clearLocalRoundDisplayCount() {
        updateLocalRoundDisplayCount(0)
    }

    fun updateLocalRoundDisplayCount(count: Int) {
        _localRoundDisplayCount.value = count.coerceAtLeast(0)
    }

    fun consumeCountdownRequest(requestId: Int): Boolean {
        // Rejects the initial id 0 and any id at or below the last accepted one. For example,
        // after 2 is consumed, 2 or 1 returns false, while 3 returns true and becomes the new
        // mark.
        if (requestId <= 0 || requestId <= consumedCountdownRequestId) return false
        consumedCountdownRequestId = requestId
        return true
    }
}
