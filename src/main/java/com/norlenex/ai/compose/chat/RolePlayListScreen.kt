/*
 * Draws a full-screen, two-page list of role-play stories: page 0 shows featured stories and page
 * 1 shows custom ones, each fed by an optional Paging flow. RolePlayListScreen owns one pager
 * state that is shared by the app bar tabs, the pager and the floating create button. Tab taps
 * animate the pager, and the pager's current page drives both the tab highlight and whether the
 * button shows. Each page renders StoryPagingList, which draws a StoryItem card per loaded story
 * or EmptyStoryView when there are none. On custom cards, deletion goes through a popup menu and
 * then a confirmation dialog before the caller's callback runs.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.bgOnBlackMask
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.rolePlayStoryBorderGradientBrush
import com.norlenex.ai.comp.theme.rolePlayStoryCardGradientBrush
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.component.ParallelogramBackgroundView
import com.norlenex.ai.compose.chat.component.ParallelogramDirection
import com.norlenex.ai.compose.chat.component.WarningDialog
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.middleware.common.paging.emptyItem
import com.norlenex.ai.middleware.common.paging.itemsIndex
import com.norlenex.ai.resources.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Top-level screen. Story taps reach onStoryClick with the story, whether the card had a more
 * button, and whether it came from the featured page. All other actions are passed straight
 * through to the caller. When isUserBot is true, the screen opens on the custom page and the user
 * cannot leave it: the tabs are hidden and swiping is disabled.
 */
@Composable
fun RolePlayListScreen(
    modifier: Modifier = Modifier,
    featuredStories: Flow<PagingData<StoryItem>>? = null,
    customStories: Flow<PagingData<StoryItem>>? = null,
    isUserBot: Boolean = false,
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit = {},
    onStoryClick: (StoryItem, Boolean, Boolean) -> Unit = { _, _, _ -> },
    onCreateClick: () -> Unit = {},
    onDeleteStoryClick: (StoryItem) -> Unit = {},
) {
    // Only the top inset of this padding is used, to push the content below the system bars; the
    // bottom inset comes from navigationBarPadding and is applied to the pager.
    val statusBarPadding = WindowInsets.systemBars.asPaddingValues()
    val navigationBarPadding = WindowInsets.navigationBars.asPaddingValues()
    // Example: with isUserBot true the pager starts on page 1, and because userScrollEnabled is
    // then false and the tab row is not drawn, page 0 is never reachable.
    val initialPage = if (isUserBot) 1 else 0
    // The page count is fixed at 2, and the when branches inside HorizontalPager handle exactly
    // pages 0 and 1.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { 2 },
    )
    // animateScrollToPage is a suspend function, so tab and button handlers need this
    // composition-bound scope to launch it.
    val coroutineScope = rememberCoroutineScope()
    // When a flow is null, its LazyPagingItems is null too, and the matching page renders nothing
    // because the let blocks below are skipped.
    val featuredPagingItems = featuredStories?.collectAsLazyPagingItems()
    val customPagingItems = customStories?.collectAsLazyPagingItems()

    // The clickable with no indication and an empty handler consumes taps on the full-screen mask,
    // so they do not fall through to whatever is drawn beneath it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.blackMask)
            .clickable(
                interactionSource = null,
                indication = null,
            ) {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = statusBarPadding.calculateTopPadding()),
        ) {
            // selectedTabIndex reads pagerState.currentPage, so the tab highlight follows swipes
            // as well as tab taps.
            RolePlayAppBar(
                onBackClick = onBackClick,
                onHelpClick = onHelpClick,
                isUserBot = isUserBot,
                selectedTabIndex = pagerState.currentPage,
                onTabChanged = { page ->
                    coroutineScope.launch {
                        // Runs in the launched coroutine because animateScrollToPage suspends
                        // until the animation ends.
                        pagerState.animateScrollToPage(page)
                    }
                },
            )

            // The bottom navigation-bar inset is applied here rather than on the Column, so the
            // app bar keeps only the top inset.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = navigationBarPadding.calculateBottomPadding()),
                userScrollEnabled = !isUserBot,
            ) { page ->
                when (page) {
                    // Featured page. It passes true as the third onStoryClick argument and
                    // provides no delete handler, so featured rows get StoryPagingList's no-op
                    // default.
                    0 -> {
                        // After calling onCreateClick, the create handler here also animates the
                        // pager to page 0, the page this list lives on.
                        featuredPagingItems?.let { items ->
                            StoryPagingList(
                                modifier = Modifier.fillMaxSize(),
                                items = items,
                                selectedTabIndex = 0,
                                onStoryClick = { story, showMore ->
                                    onStoryClick(story, showMore, true)
                                },
                                onCreateClick = {
                                    onCreateClick()
                                    coroutineScope.launch { pagerState.animateScrollToPage(0) }
                                },
                            )
                        }
                    }

                    // Custom page. It passes false as the third onStoryClick argument and forwards
                    // the delete callback, which only rows on this tab can trigger.
                    1 -> {
                        customPagingItems?.let { items ->
                            StoryPagingList(
                                modifier = Modifier.fillMaxSize(),
                                items = items,
                                selectedTabIndex = 1,
                                onStoryClick = { story, showMore ->
                                    onStoryClick(story, showMore, false)
                                },
                                onCreateClick = onCreateClick,
                                onDeleteStoryClick = onDeleteStoryClick,
                            )
                        }
                    }
                }
            }
        }

        // Any page index other than 0 or 1 maps to null, which the check below treats the same as
        // a missing flow.
        val currentItems = when (pagerState.currentPage) {
            0 -> featuredPagingItems
            1 -> customPagingItems
            else -> null
        }
        // Hidden while the visible list is empty; the empty view shows its own create button.
        val shouldShowFab = currentItems == null || currentItems.itemCount != 0
        // Example: with both flows null, as in the preview, currentItems is null and the button
        // shows. With a custom list of zero items on page 1, it is hidden. Because LazyPagingItems
        // reports zero items until the first page loads, the button is also hidden while a list is
        // still loading.
        if (shouldShowFab) {
            // The elevation is set to zero in all four states so the button stays flat. Its click
            // calls onCreateClick and then animates the pager to the page it is already on.
            FloatingActionButton(
                onClick = {
                    onCreateClick()
                    coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage) }
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = dimensionResource(R.dimen.sw_32dp),
                        bottom = dimensionResource(R.dimen.sw_110dp),
                    )
                    .size(dimensionResource(R.dimen.sw_48dp)),
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.primary,
                elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp),
            ) {
                Text(text = "+")
            }
        }
    }
}

/**
 * Row with a back button, a weighted middle slot for the two tabs, and a help button. When
 * isUserBot is true the middle Box still takes the weight but stays empty, so the help button
 * remains pinned to the end.
 */
@Composable
private fun RolePlayAppBar(
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit,
    isUserBot: Boolean,
    selectedTabIndex: Int,
    onTabChanged: (Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_48dp))
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
        ) {
            Icon(imageVector = IconPack.ArrowLeft, contentDescription = "Back", tint = MaterialTheme.colorScheme.onBlackMask)
        }

        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
        ) {
            if (!isUserBot) {
                // The tabs never change the page themselves. Each one reports its index through
                // onTabChanged, and the new selection arrives back through selectedTabIndex once
                // the pager's current page changes.
                TabRow(
                    selectedTabIndex = selectedTabIndex,
                    modifier = Modifier.fillMaxSize(),
                    containerColor = Color.Transparent,
                    contentColor = Color.White,
                    indicator = { tabPositions ->
                        if (selectedTabIndex < tabPositions.size) {
                            // The indicator width is fixed by the dimension resource passed to
                            // customTabIndicatorOffset. No height argument is given, so no
                            // vertical shift is applied, and the bar's thickness comes from the
                            // height modifier that follows.
                            Box(
                                modifier = Modifier
                                    .customTabIndicatorOffset(
                                        tabPositions[selectedTabIndex],
                                        dimensionResource(R.dimen.sw_32dp),
                                    )
                                    .height(dimensionResource(R.dimen.sw_4dp))
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primary),
                            )
                        }
                    },
                    divider = {},
                ) {
                    // Both tabs use the same colour for selected and unselected content, with the
                    // unselected copy dropped to 40% alpha.
                    Tab(
                        selected = selectedTabIndex == 0,
                        onClick = { onTabChanged(0) },
                        modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_4dp)),
                        selectedContentColor = MaterialTheme.colorScheme.onBlackMask,
                        unselectedContentColor = MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.4f),
                    ) {
                        AppThemeText(text = stringResource(R.string.roleplay_featured), fontWeight = FontWeight.Medium)
                    }

                    Tab(
                        selected = selectedTabIndex == 1,
                        onClick = { onTabChanged(1) },
                        modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_4dp)),
                        selectedContentColor = MaterialTheme.colorScheme.onBlackMask,
                        unselectedContentColor = MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.4f),
                    ) {
                        AppThemeText(text = stringResource(R.string.roleplay_custom), fontWeight = FontWeight.Medium)
                    }
                }
            }
        }

        IconButton(
            onClick = onHelpClick,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
        ) {
            Image(painter = painterResource(R.drawable.ic_help_reverse), contentDescription = stringResource(R.string.roleplay_help))
        }
    }
}

/**
 * Lazily lists one page's stories. Rows whose paged item is still null (not yet loaded) draw
 * nothing. The more button, and with it the delete path, is enabled only when selectedTabIndex is
 * 1.
 */
@Composable
private fun StoryPagingList(
    modifier: Modifier = Modifier,
    items: LazyPagingItems<StoryItem>,
    selectedTabIndex: Int,
    onStoryClick: (StoryItem, Boolean) -> Unit,
    onCreateClick: () -> Unit,
    onDeleteStoryClick: (StoryItem) -> Unit = {},
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(dimensionResource(R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
    ) {
        // Besides the paging items, the call takes a lambda mapping each story to item.id, plus
        // the row content.
        itemsIndex(items, { item, _ -> item.id }) { story, _ ->
            if (story != null) {
                // Example: on the featured tab (index 0), showMore is false, so no more button
                // appears and onStoryClick receives false as its second argument.
                val showMore = selectedTabIndex == 1
                StoryItem(
                    item = story,
                    showMoreButton = showMore,
                    onClick = { onStoryClick(story, showMore) },
                    onDeleteStoryClick = { onDeleteStoryClick(story) },
                )
            }
        }

        // Given the same paging items, with EmptyStoryView as content. isFeatured is derived from
        // the tab index to choose the empty-state art and text.
        emptyItem(items) {
            EmptyStoryView(
                modifier = Modifier.fillMaxWidth(),
                isFeatured = selectedTabIndex == 0,
                onCreateClick = onCreateClick,
            )
        }
    }
}

/**
 * One story card. Its children are layered in Box order, so later children draw on top: the
 * parallelogram backdrop, a solid card, the avatar on the right, a gradient over it, a border, the
 * two clip icons, the text, then the optional more menu and delete dialog. The menu and dialog
 * flags are remembered per card.
 */
@Composable
private fun StoryItem(
    item: StoryItem,
    showMoreButton: Boolean = false,
    onClick: () -> Unit,
    onDeleteStoryClick: () -> Unit = {},
) {
    // showMoreMenu controls the popup, and showDeleteDialog controls the confirmation dialog. Only
    // the popup's delete row sets showDeleteDialog to true.
    var showMoreMenu by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }

    // The whole card is clickable and calls onClick. The more button sits on top of it, inside the
    // card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_136dp))
            .clickable { onClick() },
    ) {
        ParallelogramBackgroundView(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp))
                .height(dimensionResource(R.dimen.sw_136dp)),
            ParallelogramDirection.VERTICAL_LEFT_HIGH,
            dimensionResource(R.dimen.sw_16dp),
            dimensionResource(R.dimen.sw_4dp),
        )

        // The solid card and the two overlay boxes below share the same vertical padding and
        // corner clip, so they line up exactly over one another.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = dimensionResource(R.dimen.sw_10dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(MaterialTheme.colorScheme.bgOnBlackMask),
        )

        // When avatar is an empty string, no image request is made and the card shows only its
        // solid background. A loading or failed image shows the default background drawable.
        if (item.avatar.isNotEmpty()) {
            AsyncImage(
                model = item.avatar,
                contentDescription = null,
                modifier = Modifier
                    .width(dimensionResource(R.dimen.sw_160dp))
                    .fillMaxHeight()
                    .padding(vertical = dimensionResource(R.dimen.sw_10dp))
                    .align(Alignment.CenterEnd)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                placeholder = painterResource(R.drawable.bg_chat_page_back_default),
                error = painterResource(R.drawable.bg_chat_page_back_default),
                contentScale = ContentScale.Crop,
            )
        }

        // The gradient is drawn after the avatar, so it overlays the image.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = dimensionResource(R.dimen.sw_10dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(
                    brush = MaterialTheme.colorScheme.rolePlayStoryCardGradientBrush,
                ),
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = dimensionResource(R.dimen.sw_10dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    brush = MaterialTheme.colorScheme.rolePlayStoryBorderGradientBrush,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                ),
        )

        // The two clip icons sit side by side at the card's top start, offset from the edge by a
        // start padding.
        Row(
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.sw_24dp)),
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_roleplay_clip),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
            )
            Image(
                painter = painterResource(R.drawable.ic_roleplay_clip),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
            )
        }

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = dimensionResource(R.dimen.sw_12dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text column takes 75% of the card width, leaving the right-hand part for the
            // avatar.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_16dp),
                        vertical = dimensionResource(R.dimen.sw_12dp),
                    ),
                horizontalAlignment = Alignment.Start,
            ) {
                // Sizes come from dimension resources converted by value into sp. For example, a
                // resource that resolves to 16dp gives 16.sp text, which then also follows the
                // user's font scale.
                AppThemeText(
                    text = item.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onBlackMask,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    ),
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                AppThemeText(
                    text = item.intro,
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                )
            }
        }

        // Present only on custom-tab cards. The anchor Box is aligned to the card's top end, and
        // the popup is positioned relative to this Box.
        if (showMoreButton) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = dimensionResource(R.dimen.sw_38dp),
                        end = dimensionResource(R.dimen.sw_16dp),
                    ),
            ) {
                IconButton(
                    onClick = { showMoreMenu = true },
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                ) {
                    Image(painter = painterResource(R.drawable.ic_chat_roleplay_more), contentDescription = null)
                }
                if (showMoreMenu) {
                    val density = LocalDensity.current
                    // Used only as the arrow image's height.
                    val triangleHeight = dimensionResource(R.dimen.sw_7dp)
                    // Place the menu just below the more button.
                    val popupOffset = IntOffset(
                        x = with(density) { dimensionResource(R.dimen.sw_2dp).roundToPx() },
                        y = with(density) {
                            (dimensionResource(R.dimen.sw_20dp) + dimensionResource(R.dimen.sw_3dp)).roundToPx()
                        },
                    )
                    // Because the popup is focusable, an outside tap or the back button triggers
                    // onDismissRequest, which only clears showMoreMenu.
                    Popup(
                        alignment = Alignment.TopEnd,
                        offset = popupOffset,
                        onDismissRequest = { showMoreMenu = false },
                        properties = PopupProperties(focusable = true),
                    ) {
                        Column(
                            modifier = Modifier,
                            horizontalAlignment = Alignment.End,
                        ) {
                            // The upward arrow is shifted down by a small offset so that it
                            // overlaps the menu box below it. Its end padding places it under the
                            // more button.
                            Image(
                                painter = painterResource(R.drawable.ic_chat_roleplay_shape_triangle_up),
                                contentDescription = null,
                                modifier = Modifier
                                    .offset(y = dimensionResource(R.dimen.sw_2dp))
                                    .padding(end = dimensionResource(R.dimen.sw_9dp))
                                    .size(
                                        dimensionResource(R.dimen.sw_10dp),
                                        triangleHeight,
                                    ),
                            )
                            // Tapping the single delete row closes the menu before opening the
                            // dialog, so the two never show at the same time. Nothing is deleted
                            // at this step.
                            Box(
                                modifier = Modifier
                                    .clip(
                                        RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)),
                                    )
                                    .background(MaterialTheme.colorScheme.surface)
                                    .clickable {
                                        showMoreMenu = false
                                        showDeleteDialog = true
                                    },
                            ) {
                                Row(
                                    modifier = Modifier.padding(
                                        horizontal = dimensionResource(R.dimen.sw_12dp),
                                        vertical = dimensionResource(R.dimen.sw_16dp),
                                    ),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_chat_roleplay_delete),
                                        contentDescription = null,
                                        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                                    )
                                    Spacer(
                                        modifier = Modifier.width(
                                            dimensionResource(R.dimen.sw_8dp),
                                        ),
                                    )
                                    AppThemeText(
                                        text = stringResource(R.string.roleplay_delete_action),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        if (showDeleteDialog) {
            // Arguments are positional. The first lambda and the cancel lambda only close the
            // dialog. The last lambda closes it and then calls onDeleteStoryClick, so deletion
            // happens only after the user confirms.
            WarningDialog(
                { showDeleteDialog = false },
                stringResource(R.string.roleplay_delete_dialog_title),
                stringResource(R.string.roleplay_delete_dialog_message),
                stringResource(R.string.roleplay_delete_dialog_cancel),
                { showDeleteDialog = false },
                stringResource(R.string.roleplay_delete_dialog_confirm),
                {
                    showDeleteDialog = false
                    onDeleteStoryClick()
                },
            )
        }
    }
}

/**
 * Modifier that slides a tab indicator to the given tab. Both the x position and the fallback
 * width animate over 250 ms with FastOutSlowInEasing. When width is given, it replaces the
 * animated tab width. When height is given, the indicator is only lifted by that amount; its size
 * is not set.
 */
fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition,
    width: Dp? = null,
    height: Dp? = null,
) = composed(
    inspectorInfo = debugInspectorInfo {
        // The name and value appear only in inspector tooling and do not affect layout.
        name = "tabIndicatorOffset"
        value = currentTabPosition
    },
) {
    // Follows the tab's width. It is used only when no fixed width is passed.
    val indicatorWidth by animateDpAsState(
        targetValue = currentTabPosition.width,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing,
        ),
    )
    // Center the indicator under the tab when a fixed width is given.
    val indicatorOffset by animateDpAsState(
        targetValue = Dp(currentTabPosition.left.value + currentTabPosition.width.value / 2 - (width?.value?.div(2) ?: 0f)),
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing,
        ),
    )

    // fillMaxWidth together with wrapContentSize(BottomStart) anchors the bar at the bottom start
    // of the row, so the offset is measured from the row's left edge. The negative y moves it up
    // by height, or by zero when height is null.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset { IntOffset(x = indicatorOffset.roundToPx(), y = -(height?.roundToPx() ?: 0)) }
        .width(width ?: indicatorWidth)
}

/**
 * Empty-state block with an image, a centred message and a create button. isFeatured chooses
 * between the featured and custom image and string resources. The button only forwards
 * onCreateClick.
 */
@Composable
internal fun EmptyStoryView(
    modifier: Modifier = Modifier,
    isFeatured: Boolean,
    onCreateClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.sw_80dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(
                if (isFeatured) R.drawable.ic_empty_roleplay_featured else R.drawable.ic_empty_roleplay_custom,
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = dimensionResource(R.dimen.sw_32dp))
                .size(dimensionResource(R.dimen.sw_120dp)),
        )

        // The two padding calls stack: horizontal padding on both sides, then extra padding below
        // the message.
        AppThemeText(
            text = if (isFeatured) stringResource(R.string.roleplay_empty_featured) else stringResource(
                R.string.roleplay_empty_custom,
            ),
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
            color = MaterialTheme.colorScheme.descriptionText,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            textAlign = TextAlign.Center,
        )

        Button(
            onClick = onCreateClick,
            modifier = Modifier
                .width(dimensionResource(R.dimen.sw_230dp))
                .height(dimensionResource(R.dimen.sw_48dp)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
        ) {
            AppThemeText(text = stringResource(R.string.roleplay_create), color = MaterialTheme.colorScheme.onPrimary)
        }
    }
}

/**
 * Both flows are left null, so neither page draws a list and the floating create button is
 * visible, since the null current items pass its visibility check.
 */
@ThemePreviews
@Composable
private fun RolePlayListScreenPreview() {
    AppTheme {
        RolePlayListScreen(
            onBackClick = {},
            onHelpClick = {},
            onCreateClick = {},
            isUserBot = false,
        )
    }
}

/**
 * Shows the featured variant of the empty state on its own.
 */
@ThemePreviews
@Composable
private fun EmptyStoryViewPreview() {
    AppTheme {
        EmptyStoryView(
            modifier = Modifier.fillMaxWidth(),
            isFeatured = true,
            onCreateClick = {},
        )
    }
}
