package com.norlenex.ai.comp.component.indicator

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.indicator.internal.CirclePainter
import com.norlenex.ai.comp.component.indicator.internal.DotState
import com.norlenex.ai.comp.component.indicator.internal.calculateTargetDotSizeForPage

/**
 * Page dots for a pager. At most dotCount dots show around the current page; the ones at the edge
 * of that window are drawn at half size, the rest are hidden. The current page's dot is
 * selectedWidthRatio units wide and drawn in selectedColor.
 *
 * @param isCircleType Circles of unitSize; otherwise bars of height with roundedRadius corners.
 * @param unitSize The width (and for circles the height) of one dot.
 * @param defaultSpace The space between two dots.
 */
@Composable
fun PagerIndicator(
    state: PagerState,
    modifier: Modifier = Modifier,
    selectedColor: Color,
    unselectedColor: Color,
    isCircleType: Boolean = true,
    selectedWidthRatio: Int = 1,
    unitSize: Dp = 6.dp,
    height: Dp = unitSize,
    defaultSpace: Dp = 4.dp,
    roundedRadius: Dp = height / 2,
    dotCount: Int = 5,
) {
    val pageCount = state.pageCount
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(defaultSpace),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (index in 0 until pageCount) {
            val dotState = calculateTargetDotSizeForPage(index, state.currentPage, pageCount, dotCount)
            if (dotState == DotState.Invisible) continue
            val width by animateDpAsState(
                when (dotState) {
                    DotState.Selected -> unitSize * selectedWidthRatio
                    DotState.SmallEdge -> unitSize / 2
                    else -> unitSize
                },
                label = "PagerIndicatorWidth"
            )
            val color by animateColorAsState(
                if (dotState == DotState.Selected) selectedColor else unselectedColor,
                label = "PagerIndicatorColor"
            )
            if (isCircleType) {
                val dotHeight = if (dotState == DotState.SmallEdge) unitSize / 2 else unitSize
                Image(
                    painter = CirclePainter,
                    contentDescription = null,
                    modifier = Modifier.size(width, dotHeight),
                    colorFilter = ColorFilter.tint(color),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(width, if (dotState == DotState.SmallEdge) height / 2 else height)
                        .background(color, RoundedCornerShape(roundedRadius))
                )
            }
        }
    }
}
