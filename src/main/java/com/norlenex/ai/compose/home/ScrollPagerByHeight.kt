/*
 * Scrolls a pager forward by a dp distance, converted to pixels with the caller's Density,
 * animating with a medium-low-stiffness spring and suspending until done.
 */
package com.norlenex.ai.compose.home

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

@OptIn(ExperimentalFoundationApi::class)
suspend fun scrollPagerByHeight(
    pagerState: PagerState,
    density: Density,
    scrollHeight: Dp
) {
    // For example, 100.dp at density 2.5 becomes 250 px.
    val scrollPx = with(density) { scrollHeight.toPx() }
    val spring = spring<Float>(stiffness = Spring.StiffnessMediumLow)
    pagerState.animateScrollBy(scrollPx, spring)
}
