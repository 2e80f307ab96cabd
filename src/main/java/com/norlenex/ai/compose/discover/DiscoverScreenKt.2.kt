package com.norlenex.ai.compose.discover

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.indicator.PagerIndicator
import com.norlenex.ai.comp.interaction.ScaleIndication
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.comp.theme.xmasAccentAccent
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.resources.R
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

// Auto-advancing horizontal pager of banners with a page indicator.
// Auto-scrolling pauses while the pager is dragged or a banner is pressed.
@Composable
private fun DiscoverBanners(
    modifier: Modifier = Modifier,
    banners: List<AdminBannerPO> = emptyList(),
    onBannerClick: (AdminBannerPO) -> Unit = {},
) {
    val pagerState = rememberPagerState(pageCount = { banners.size })
    // The pager reports its own drag gestures on this source.
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    // One source is shared by every page's clickable, so pressing any banner sets isPressed.
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Leaving this branch while the pager is dragged or a banner is pressed cancels the effect's
    // coroutine. Entering it again starts a new one, so the 3-second wait starts over after each
    // interaction.
    if (!isDragged && !isPressed && banners.isNotEmpty()) {
        LaunchedEffect(pagerState, interactionSource) {
            while (true) {
                delay(3.seconds)
                // Wraps from the last page back to the first. For example, with 3 banners, page 2
                // goes to (2 + 1) % 3 = 0. The isNotEmpty check above keeps this from dividing by
                // zero.
                val next = (pagerState.currentPage + 1) % banners.size
                pagerState.animateScrollToPage(next)
            }
        }
    }
    // Width is 4.2875 times the height. For example, 343dp wide gives 80dp tall.
    Box(modifier = modifier.aspectRatio(4.2875f)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            pageSpacing = dimensionResource(R.dimen.sw_16dp),
        ) { page ->
            val po = banners[page]
            AsyncImage(
                model = po.bannerImgUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = ScaleIndication.default,
                            onClick = { onBannerClick(po) },
                        )
                    ),
                contentScale = ContentScale.Crop,
            )
        }

        // The indicator is shown only when there is more than one banner.
        if (banners.size > 1) {
            PagerIndicator(
                pagerState = pagerState,
                pageCount = 5,
                selectedColor = MaterialTheme.colorScheme.xmasAccentAccent,
                unselectedColor = MaterialTheme.colorScheme.themeBlackSurface.copy(0.4f),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = dimensionResource(R.dimen.sw_4dp)),
                spacing = dimensionResource(R.dimen.sw_4dp),
                indicatorWidth = dimensionResource(R.dimen.sw_6dp),
                activeIndicatorWidth = dimensionResource(R.dimen.sw_8dp),
                indicatorHeight = dimensionResource(R.dimen.sw_4dp),
                isVertical = false,
            )
        }
    }
}
