/*
 * Shows a list of drawable resources as a pager that keeps scrolling by itself, one way, without
 * end. One remembered pager state with an effectively unbounded page count is shared by a looping
 * effect, which keeps animating to the next page, and by the vertical or horizontal pager laid out
 * below. Each page picks its image by page index modulo the list size, so the images repeat in
 * order.
 */
package com.norlenex.ai.compose.member

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.norlenex.ai.resources.R
import kotlinx.coroutines.isActive

/**
 * The images list must not be empty, because page % images.size would then throw when a page is
 * drawn.
 */
@Composable
fun EnhancedSmoothInfiniteCarousel(
    modifier: Modifier = Modifier,
    images: List<Int>,
    ratio: Float = 1f,
    isVertical: Boolean = false,
    direction: ScrollDirection = ScrollDirection.ToBottom,
    scrollMilliSeconds: Int = 12000,
    initialIndex: Int = 0,
    initialPageOffsetFraction: Float = 0f,
    clipShape: Shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
){
    // Effectively endless page count; images are repeated by index modulo.
    val pagerState = rememberPagerState(
        initialPage = initialIndex,
        initialPageOffsetFraction = initialPageOffsetFraction,
        pageCount = { Int.MAX_VALUE }
    )
    // Keyed only on pagerState, so the loop starts once and keeps the direction and
    // scrollMilliSeconds from its first launch.
    LaunchedEffect(pagerState) {
        while (isActive) {
            // Uses the first visible page so the next step starts from the page at the leading
            // edge. Before any layout exists, it falls back to currentPage.
            val currentPage = pagerState.layoutInfo.visiblePagesInfo.firstOrNull()?.index ?: pagerState.currentPage
            val targetPage = currentPage + direction.valueDiff
            // Linear easing gives a constant speed. The call suspends until the animation ends, so
            // the next loop turn begins at once; with the default of 12000 ms, each page step
            // takes 12 seconds.
            pagerState.animateScrollToPage(targetPage, initialPageOffsetFraction, tween(durationMillis = scrollMilliSeconds, easing = LinearEasing))
        }
    }
    // The constraints supply maxWidth and maxHeight, which set the fixed page size below.
    BoxWithConstraints(modifier = modifier) {
        if(isVertical){
            // Page height is maxWidth / ratio, which matches the image's aspectRatio. For example,
            // a width of 300dp with ratio 1.5 gives 200dp pages.
            VerticalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize(),
                pageSize = PageSize.Fixed(maxWidth / ratio),
                pageSpacing = dimensionResource(R.dimen.sw_8dp)
            ) { page ->
                val painter: Painter = painterResource(images[page % images.size])
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio)
                        .clip(clipShape),
                    contentScale = ContentScale.Crop
                )
            }
        }
        else{
            // Page width is maxHeight * ratio. For example, a height of 200dp with ratio 1.5 gives
            // 300dp pages.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize(),
                pageSize = PageSize.Fixed(maxHeight * ratio),
                pageSpacing = dimensionResource(R.dimen.sw_8dp)
            ) { page ->
                val painter: Painter = painterResource(images[page % images.size])
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio)
                        .clip(clipShape),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
