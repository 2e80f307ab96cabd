/*
 * Scrolls a pager backward by a dp distance: it converts to pixels through Density, negates the
 * amount and animates with a medium-low-stiffness spring.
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
suspend fun scrollPagerByNegativeHeight(
    pagerState: PagerState,
    density: Density,
    scrollHeight: Dp
) {
    val scrollPx = with(density) { scrollHeight.toPx() }
    val spring = spring<Float>(stiffness = Spring.StiffnessMediumLow)
    // For example, 100.dp at density 2.0 scrolls by -200 px.
    pagerState.animateScrollBy(-scrollPx, spring)
}
