/*
 * Draws a swipeable login background that cycles through five steps. LoginBackgroundView keeps a
 * horizontal pager in sync with the caller's step: it animates to each new step and reports
 * settled pages through onStepChange and scroll activity through onScrolling. Each pager page is
 * drawn by LoginBackgroundPage, which picks its look from the page index modulo 5.
 */
package com.norlenex.ai.compose.guide

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDarkerMain
import com.norlenex.ai.resources.R

@Composable
internal fun LoginBackgroundPage(
    stepMod: Int,
    modifier: Modifier = Modifier
) {
    val baseSize = 1245
    val baseWidth = 375f

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Steps 0 to 3 show a fixed image over a filler box, and any value other than 4 falls back
        // to bg_login_1.
        if (stepMod != 4) {
            // The aspect ratio sets the height to width divided by 0.5208333, so a 375-wide image
            // is 720 tall.
            AsyncImage(
                model = when (stepMod) {
                    0 -> R.drawable.bg_login_1
                    1 -> R.drawable.bg_login_2
                    2 -> R.drawable.bg_login_3
                    3 -> R.drawable.bg_login_4
                    else -> R.drawable.bg_login_1
                },
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.5208333f)
            )
            // The weight lets this box fill the column height left below the image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colorScheme.backgroundDarkerMain)
            )
        } else {
            // The page count of Int.MAX_VALUE lets the endless loop below keep advancing without
            // reaching a last page.
            val pagerState = rememberPagerState(
                initialPage = 0,
                pageCount = { Int.MAX_VALUE }
            )
            // Each animateScrollToPage suspends until its 8-second linear scroll ends, so the loop
            // moves one page per 8 seconds until the effect leaves composition.
            LaunchedEffect(Unit) {
                while (true) {
                    pagerState.animateScrollToPage(
                        page = pagerState.currentPage + 1,
                        animationSpec = tween(durationMillis = 8000, easing = LinearEasing)
                    )
                }
            }
            BoxWithConstraints(
                modifier = Modifier.fillMaxSize()
            ) {
                // Page height is baseSize per baseWidth of available width
                val scale = maxWidth / baseWidth
                // For example, a maxWidth of 750 gives a scale of 2 and a fixed page height of
                // 2490.
                VerticalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    pageSize = PageSize.Fixed(scale * baseSize)
                ) { _ ->
                }
            }
        }
    }
}

@Composable
fun LoginBackgroundView(
    modifier: Modifier = Modifier,
    step: Int,
    onStepChange: (Int) -> Unit,
    onScrolling: (Boolean) -> Unit = {}
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The pager starts at the raw step index, so steps 0 to 4 map directly to their pages.
        val pagerState = rememberPagerState(
            initialPage = step,
            initialPageOffsetFraction = 0f,
            pageCount = { Int.MAX_VALUE }
        )
        // The effect restarts whenever step changes. It first animates to the step over 600 ms,
        // then watches the settled page.
        LaunchedEffect(step, pagerState) {
            if (pagerState.currentPage != step) {
                pagerState.animateScrollToPage(
                    step,
                    animationSpec = tween(
                        durationMillis = 600,
                        easing = LinearEasing
                    )
                )
            }
            // The collect never completes, so it runs until the next restart. The check skips
            // reporting the step that was just applied, and onStepChange gets the raw page index,
            // such as 5 after swiping past page 4.
            snapshotFlow { pagerState.settledPage }.collect { page ->
                if (page != step) {
                    onStepChange(page)
                }
            }
        }
        // This is keyed only on pagerState, so a step change does not restart the scrolling
        // callback.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.isScrollInProgress }.collect { onScrolling(it) }
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { pageIndex ->
            val realStep = pageIndex % 5
            // The page index is folded into a step, so page 7 shows step 2, which is bg_login_3.
            LoginBackgroundPage(
                stepMod = realStep,
            )
        }
    }
}

@ThemePreviews
@Composable
fun LoginScreenPreviewStep1() {
    LoginBackgroundView(
        step = 1,
        onStepChange = {},
        onScrolling = {}
    )
}

@ThemePreviews
@Composable
fun LoginScreenPreviewStep2() {
    LoginBackgroundView(
        step = 2,
        onStepChange = {},
        onScrolling = {}
    )
}

@ThemePreviews
@Composable
fun LoginScreenPreviewStatic() {
    // Step 4 shows the auto-scrolling vertical pager in place of a still image.
    LoginBackgroundView(
        step = 4,
        onStepChange = {},
        onScrolling = {}
    )
}
