/*
 * Animates a pager one page forward from its current page.
 */
package com.norlenex.ai.compose.onboarding

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动到下一页
 */
suspend fun scrollToNextPage(pagerState: PagerState) {
    // Suspends until the scroll animation ends.
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
