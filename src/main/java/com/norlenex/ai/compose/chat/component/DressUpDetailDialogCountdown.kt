/*
 * Only the caller's state is written. A value already at zero or below returns at once, and
 * cancelling the coroutine stops it at delay.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.runtime.MutableLongState

import com.norlenex.ai.compose.chat.data.model.DressUpItem

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.seconds

// Refreshes the remaining time from the item once a second until it runs out.
internal suspend fun countDownRemainingSeconds(
    item: DressUpItem,
    remainingSeconds: MutableLongState,
) {
    while (remainingSeconds.longValue > 0) {
        delay(1.seconds)
        // Reading the item instead of decrementing keeps late ticks from drifting.
        remainingSeconds.longValue = item.remainingSeconds
    }
}
