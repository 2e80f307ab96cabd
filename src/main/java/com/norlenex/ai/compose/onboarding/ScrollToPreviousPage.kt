/*
 * Animates a pager one page back from its current page.
 */
package com.norlenex.ai.compose.onboarding

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动到上一页
 */
suspend fun scrollToPreviousPage(pagerState: PagerState) {
    // Suspends until the scroll animation ends.
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
