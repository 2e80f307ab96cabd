/*
 * Waits one second, then animates the pager to page 1, staying suspended until the scroll ends.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

private suspend fun delayThenScrollToPage(pagerState: PagerState) {
    delay(1.seconds)
    pagerState.animateScrollToPage(1)
}
