/*
 * Suspends while the pager animates to the given page index.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.pager.PagerState

private suspend fun animateToPage(
    pagerState: PagerState,
    index: Int
) {
    pagerState.animateScrollToPage(index)
}
