/*
 * Shows a vertically paged feed of bot cards from a paging source, with loading and empty states
 * and an optional swipe-guide overlay. A custom page size shortens each page by one spacing so the
 * next card peeks in below it. The measured container height sets how far a looping up-and-back
 * nudge moves while the guide is wanted. Settled-page changes report exposures, and the last
 * settled page is saved so the pager can jump back to it after a refresh finishes. Taps route
 * either to creation or to chat with a 1-based position.
 */
package com.norlenex.ai.compose.home

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.HomeSwipeGuide
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@Composable
fun HomeChatView(
    modifier: Modifier = Modifier,
    initialPage: Int = 0,
    isPopupProcessing: Boolean = false,
    isCurrentTab: Boolean = false,
    needShowSlideCard: Boolean,
    isXmasEvent: Boolean = false,
    bots: LazyPagingItems<BotModel>,
    routeBeforeToChat: (String, Int) -> Unit,
    routeToCreate: () -> Unit,
    routeToSearch: (String) -> Unit,
    onExposure: (BotModel, Int) -> Unit,
    onShownSlideCard: () -> Unit = {},
) {
    val currentDensity = LocalDensity.current
    // Pager height in dp minus pagerSpace, written on every layout pass by ratioHeight and read
    // once when the guide effect starts; it stays 0.dp until the first layout.
    val boxHeight = remember { mutableStateOf(0.dp) }
    val pagerSpace = dimensionResource(R.dimen.sw_32dp)
    // Each page is the available space minus pagerSpace, so 800px available with a 90px space
    // gives 710px pages. coerceAtLeast(1) keeps the size positive when the space is smaller than
    // the spacing.
    val pagerSpaceProvider = remember(pagerSpace) {
        object : PageSize {
            override fun Density.calculateMainAxisPageSize(availableSpace: Int, pageSpacing: Int): Int {
                return (availableSpace - pagerSpace.roundToPx()).coerceAtLeast(1)
            }
        }
    }
    // Used as an effect key, so the effects below rerun when the list switches between empty and
    // non-empty.
    val hasItems = bots.itemCount > 0
    // Remembered so the same callback instance is passed to onGloballyPositioned. For example, a
    // 700dp box with a 30dp pagerSpace stores 670dp.
    val ratioHeight = remember(currentDensity, pagerSpace) {
        { it: LayoutCoordinates ->
            val pagerHeight = with(currentDensity) {
                it.size.height.toDp()
            } - pagerSpace
            boxHeight.value = pagerHeight
        }
    }
    // The pager fills this Box and is padded only horizontally, so the Box height measured here is
    // the pager height.
    Box(modifier = modifier.onGloballyPositioned(ratioHeight)) {
        // pageCount reads itemCount lazily, so the pager grows as pages are appended.
        val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { bots.itemCount })
        val isDragging by pagerState.interactionSource.collectIsDraggedAsState()
        // derivedStateOf makes readers recompose only when the settled page changes, not on every
        // scroll frame.
        val settledPage by remember { derivedStateOf { pagerState.settledPage } }
        // Guide icon rotation, animated between 0 and -15 degrees in step with the nudge scroll.
        val rotateDegree = remember {
            Animatable(0f)
        }
        val needScrollDistance = dimensionResource(R.dimen.sw_160dp)
        // The effect exists only while this condition holds. A drag, a tab switch or popup
        // processing removes it and cancels its loop and child animations. When the condition
        // returns, the effect restarts from the top.
        if (isCurrentTab && !isDragging && !isPopupProcessing) {
            LaunchedEffect(needShowSlideCard, bots.itemCount) {
                if (bots.itemCount > 0) {
                    // The nudge distance is a third of the measured height, capped at
                    // needScrollDistance. A 600dp height gives 200dp unless the cap is smaller. An
                    // unmeasured 0.dp height gives no movement.
                    val promptHeight = boxHeight.value
                    var needScrollHeight = promptHeight / 3
                    needScrollHeight = minOf(needScrollHeight, needScrollDistance)
                    if (needShowSlideCard) {
                        // Waits one second, then snaps to the first page before the loop starts.
                        delay(1.seconds)
                        // 本次进来 默认直接滑到0
                        pagerState.scrollToPage(0)
                    }
                    // 循环播放上滑引导：卡片上移再回位，手势图标同步旋转
                    while (needShowSlideCard) {
                        // Scroll and rotation are launched as children of the effect coroutine, so
                        // they run in parallel and are cancelled with it.
                        launch {
                            pagerState.animateScrollBy(with(currentDensity) { needScrollHeight.toPx() })
                        }
                        launch {
                            rotateDegree.animateTo(-15f)
                        }
                        // Together with the next delay, this holds 600ms after the upward nudge
                        // before moving back.
                        delay(400.milliseconds)
                        delay(200.milliseconds)
                        launch {
                            pagerState.animateScrollBy(-with(currentDensity) { needScrollHeight.toPx() })
                        }
                        launch {
                            rotateDegree.animateTo(0f)
                        }
                        // Together with the next delay, this holds 900ms after returning before
                        // the next cycle.
                        delay(400.milliseconds)
                        delay(500.milliseconds)
                    }
                }
            }
        }
        // Saveable, so the position survives recreation. It starts at initialPage and is restored
        // after a refresh.
        var lastSettledPage by rememberSaveable {
            mutableIntStateOf(initialPage)
        }
        // Reruns on a new settled page, a change in item presence or a tab change, and does
        // nothing while the tab is not current.
        LaunchedEffect(settledPage, hasItems, isCurrentTab) {
            if (!isCurrentTab) {
                return@LaunchedEffect
            }
            if (hasItems) {
                // A settled page above 0 while the guide is wanted reports the guide as shown.
                if (settledPage > 0 && needShowSlideCard) {
                    onShownSlideCard()
                }
                // The bounds check guards peek, which reads without triggering a page load.
                // Exposure uses a 1-based position, so page 0 reports 1. A null placeholder skips
                // the exposure, but the page is still recorded.
                if (settledPage >= 0 && settledPage < bots.itemCount) {
                    bots.peek(settledPage)?.let {
                        onExposure(it, settledPage + 1)
                    }
                    lastSettledPage = settledPage
                }
            }
        }
        // 刷新完成后，恢复到上次停留页。
        val refreshState = bots.loadState.refresh
        // Runs when the refresh state or item presence changes, and acts only on a finished
        // refresh with items and no scroll in progress.
        LaunchedEffect(refreshState, hasItems) {
            if (refreshState is LoadState.NotLoading && hasItems && !pagerState.isScrollInProgress) {
                // Clamps to the new range: if the saved page is 12 but the refresh returned 5
                // items, the target is page 4.
                val targetPage = lastSettledPage.coerceIn(0, bots.itemCount - 1)
                // Also scrolls when the pager is on the target page but partly offset, to snap it
                // flat.
                if (pagerState.currentPage != targetPage || pagerState.currentPageOffsetFraction != 0f) {
                    pagerState.scrollToPage(targetPage)
                }
            }
        }
        VerticalPager(
            modifier = Modifier.fillMaxSize().padding(horizontal = dimensionResource(id = R.dimen.sw_16dp)),
            state = pagerState,
            pageSize = pagerSpaceProvider,
            pageSpacing = dimensionResource(R.dimen.sw_16dp),
        ) {
            // Indexing through get tells paging which item is accessed, which can trigger further
            // loads. A null placeholder draws an empty page.
            bots[it]?.let { currentBot ->
                HomeChatBotView(
                    modifier = Modifier.fillMaxSize(),
                    isPlaying = settledPage == it && isCurrentTab,
                    bot = currentBot,
                    onBotClick = { isEnd ->
                        if (isEnd) {
                            routeToCreate()
                        } else {
                            // The chat route gets the 1-based page position, matching the exposure
                            // numbering.
                            routeBeforeToChat.invoke(currentBot.getCombinedBotId(), it + 1)
                        }
                    },
                    isXmasEvent = isXmasEvent,
                    routeToSearch = routeToSearch,
                )
            }
        }
        // These overlays are drawn after the pager, so they sit above it in the Box.
        when (bots.loadState.refresh) {
            is LoadState.NotLoading -> {
                // A finished refresh with no items while an append is still loading is treated as
                // a first load, so the spinner shows instead of the empty view.
                if (bots.itemCount == 0 && bots.loadState.append is LoadState.Loading) { // add 中 首次加载
                    LoadingChatView(
                        modifier = Modifier
                            .padding(
                                top = dimensionResource(R.dimen.sw_145dp),
                            )
                            .align(Alignment.TopCenter),
                    )
                } else if (bots.itemCount == 0) {
                    EmptyChatView(
                        modifier = Modifier
                            .padding(
                                top = dimensionResource(R.dimen.sw_145dp),
                            )
                            .align(Alignment.TopCenter),
                    )
                } else {
                    // The guide overlay appears only when items exist and both flags are set, and
                    // covers the lower two thirds of the Box.
                    if (isXmasEvent && needShowSlideCard) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(0.666666667f)
                                    .background(
                                        brush = MaterialTheme.colorScheme.markBackGroundBrush,
                                    )
                                    .align(Alignment.BottomCenter)
                                ,
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // The icon tilts as the guide effect animates rotateDegree.
                                    Image(
                                        modifier = Modifier.width(dimensionResource(R.dimen.sw_50dp))
                                            .rotate(rotateDegree.value),
                                        imageVector = IconPack.HomeSwipeGuide,
                                        contentDescription = null
                                    )

                                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                                    AppThemeText(
                                        modifier = Modifier.fillMaxWidth()
                                            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                                        text = stringResource(R.string.home_guide),
                                        color = Color.White,
                                        textAlign = TextAlign.Center,
                                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            is LoadState.Error -> {
            }

            is LoadState.Loading -> {
                // The refresh spinner uses the same top offset and alignment as the empty and
                // first-load views.
                LoadingChatView(
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.sw_145dp),
                        )
                        .align(Alignment.TopCenter),
                )
            }
        }
    }
}

/**
 * Empty state with an illustration above a hint-coloured no-chats message; the caller's modifier
 * sets its position.
 */
@Composable
private fun EmptyChatView(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AsyncImage(
            model = R.drawable.ic_home_empty,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_153dp))
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
        AppThemeText(
            text = stringResource(id = R.string.global_no_chats),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.fontHint,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
            )
        )
    }
}

/**
 * Fixed-size spinner with a thin stroke; the caller's modifier positions it.
 */
@Composable
private fun LoadingChatView(
    modifier: Modifier = Modifier,
) {
    CircularProgressIndicator(
        modifier = modifier
            .size(dimensionResource(R.dimen.sw_60dp)),
        strokeWidth = dimensionResource(R.dimen.sw_2dp),
    )
}
