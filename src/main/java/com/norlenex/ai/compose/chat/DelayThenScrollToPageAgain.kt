/*
 * Pauses one second, then animates the pager to page 1, with the coroutine suspended throughout.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

private suspend fun delayThenScrollToPageAgain(pagerState: PagerState) {
    delay(1.seconds)
    pagerState.animateScrollToPage(1)
}
