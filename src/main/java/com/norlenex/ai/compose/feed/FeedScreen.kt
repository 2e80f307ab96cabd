/*
 * Renders the feed tab as a back stack of routes drawn by NavDisplay, with feedEntries supplying
 * each route's content and a dialog, bottom-sheet and stack scene strategy chain deciding how it
 * is shown. Effects in FeedScreen link the tab's visibility, lifecycle and child-route presence to
 * the view model: they show or hide the bottom bar, request refreshes and pass the unread flag.
 * View-model toast and coin-shortage states become a toast or a pushed route, and each is cleared
 * after it is handled. FeedListScreen picks loading, error, empty or list content from feedState
 * and asks for the next page near the end of the list. FeedList reports visible item indexes to
 * the view model and never shows a comment count below the number of comments already loaded.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.scene.DialogSceneStrategy
import androidx.navigation3.ui.NavDisplay
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowDown
import com.norlenex.ai.comp.component.icons.iconpack.FeedNotification
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.nav.BottomSheetModalSceneStrategy
import com.norlenex.ai.comp.nav.StackSceneStrategy
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.string.getStringResourceParams
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.mainScreenBackground
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.nav.FeedRoute
import com.norlenex.ai.compose.feed.nav.FeedScreenBackStack
import com.norlenex.ai.compose.feed.nav.feedEntries
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

/**
 * Passed as fromName when the view model's onRouteToMember callback opens MemberActivity.
 */
private const val FEED_UNLOCK_PURCHASE_SOURCE = "feed_page"

/**
 * Passed as fromName when the view model's onRouteToCoin callback opens CoinActivity.
 */
private const val FEED_UNLOCK_PURCHASE_COINS_SOURCE = "feed_page_coins"

/** Feed 标签：列表 + 子页以 [NavDisplay] 叠加（见 [feedEntries]）。 */
@Composable
fun FeedScreen(
    modifier: Modifier = Modifier,
    viewModel: FeedViewModel,
    isCurrentTab: Boolean = false,
    /** Feed 主 Tab 是否有未读。 */
    hasTabUnread: Boolean = false,
    onAvatarClick: (String) -> Unit = {},
    onTipClick: (String) -> Unit = {},
    /** 进入子页时隐藏底栏，返回列表时恢复。 */
    onBottomBarVisibilityChange: (Boolean) -> Unit = {},
) {
    // remember keeps one back stack across recompositions, so changing parameters does not reset
    // the open child routes.
    val backStack = remember { FeedScreenBackStack() }
    // The effect below is keyed on this derived Boolean, so it restarts only when hasOverlay's
    // result flips.
    val overlapChildRoutePresent by remember(backStack) {
        derivedStateOf { backStack.hasOverlay }
    }

    // 当子页出现时隐藏底栏，返回列表时恢复并刷新
    LaunchedEffect(overlapChildRoutePresent) {
        // The bar is shown exactly when no overlay route is present. On first composition the
        // value is false, so the bar is shown and, if this is the current tab, a refresh is
        // requested.
        onBottomBarVisibilityChange(!overlapChildRoutePresent)
        if (!overlapChildRoutePresent && isCurrentTab) {
            viewModel.refreshOnTabVisible()
        }
    }

    // 使用 LifecycleResumeEffect 监听应用生命周期
    androidx.lifecycle.compose.LifecycleResumeEffect(isCurrentTab) {
        // The block runs on each resume while the key is unchanged, and again when isCurrentTab
        // changes while resumed, so switching to this tab also requests a refresh.
        if (isCurrentTab) {
            // 当 Feed Tab 显示时，检查是否需要刷新
            viewModel.refreshOnTabVisible()

            // 回到前台时通知 ViewModel
            viewModel.onFeedScreenResumed()
        }
        // LifecycleResumeEffect requires onPauseOrDispose as the block's last statement; nothing
        // here needs undoing on pause.
        onPauseOrDispose { }
    }

    // isCurrentTab 变化时处理未读状态
    LaunchedEffect(isCurrentTab) {
        if (isCurrentTab) {
            // Only isCurrentTab is a key, so the unread flag is read when the tab becomes current;
            // later changes of hasTabUnread while the tab stays current do not re-run this.
            viewModel.onFeedTabVisible(hasTabUnread)
        }
    }

    val context = LocalContext.current
    val toaster = LocalToaster.current
    // Both collected values key LaunchedEffects below, so each new emission is handled once and
    // then cleared through the view model.
    val toastMessage by viewModel.toastMessage.collectAsState()
    val coinShortageIaaPrompt by viewModel.coinShortageIaaPrompt.collectAsState()

    // 设置 ViewModel 的路由回调
    androidx.compose.runtime.DisposableEffect(viewModel, context) {
        viewModel.onRouteToCoin = {
            CoinActivity.start(
                context = context,
                fromName = FEED_UNLOCK_PURCHASE_COINS_SOURCE,
            )
        }
        // Opens the membership page with the COINS_SHORTAGE entry type, tagged with the feed page
        // source.
        viewModel.onRouteToMember = {
            MemberActivity.start(
                context = context,
                entryType = MemberEntryType.COINS_SHORTAGE,
                fromName = FEED_UNLOCK_PURCHASE_SOURCE,
            )
        }
        onDispose {
            viewModel.onRouteToCoin = { }
            viewModel.onRouteToMember = { }
        }
    }

    LaunchedEffect(toastMessage) {
        // A null message or null param ends the effect without showing anything.
        val toastParam = toastMessage?.param ?: return@LaunchedEffect
        // IdString is resolved through the context with its params spread as varargs; ValueString
        // is shown as given.
        val message = when (toastParam) {
            is StringResourceParam.IdString -> context.getStringResourceParams(
                toastParam.id,
                *toastParam.params.toTypedArray(),
            )
            is StringResourceParam.ValueString -> toastParam.value
        }
        toaster.showToast(message)
        // Clearing runs after the toast so the handled message does not remain the current state
        // value.
        viewModel.clearToastMessage()
    }

    LaunchedEffect(coinShortageIaaPrompt) {
        // A null prompt does nothing. Otherwise the post and resource ids from the prompt become a
        // CoinShortageIaaUnlock route, and the prompt is cleared afterwards.
        val prompt = coinShortageIaaPrompt?.param ?: return@LaunchedEffect
        backStack.navigateSingleTop(
            FeedRoute.CoinShortageIaaUnlock(prompt.postId, prompt.resourceId),
        )
        viewModel.clearCoinShortageIaaPrompt()
    }

    // Parameter order is postId, characterId, introThreadId. Example: feedEntries calls
    // onAvatarClick("b1", "p1", "x"), which maps below to onNavigateToChat("p1", "b1", null). That
    // tracks "p1", reports "b1" to the caller, and opens chat for bot "b1" with no dialogue id.
    val onNavigateToChat: (String, String, String?) -> Unit = { postId, characterId, introThreadId ->
        // 进入聊天时上报点击埋点
        viewModel.trackFeedToChatClick(postId)
        onAvatarClick(characterId)
        com.norlenex.ai.compose.chat.ChatDetailActivity.start(
            context = context,
            botId = characterId,
            dialogueId = introThreadId,
            from = "feed",
        )
    }

    // NavDisplay renders entries from this list. This file changes it only through
    // navigateSingleTop and back().
    val list = backStack.list

    // Remembered so the chain is built once; strategies are tried in order, so dialog routes win,
    // then bottom sheets, and the stack strategy handles the rest.
    val sceneStrategy = remember {
        DialogSceneStrategy<Any>()
            .then(BottomSheetModalSceneStrategy<Any>())
            .then(StackSceneStrategy<Any>())
    }

    // Not remembered, so each recomposition rebuilds the provider with the current lambdas and
    // view model.
    val entryProvider = entryProvider<Any> {
        feedEntries(
            backStack = backStack,
            viewModel = viewModel,
            onAvatarClick = { botId, postId, _ -> onNavigateToChat(postId, botId, null) },
            onTipClick = onTipClick,
        )
    }

    // System back pops through backStack.back() rather than editing the list directly.
    androidx.navigation3.ui.NavDisplay(
        backStack = list,
        modifier = modifier.fillMaxSize(),
        onBack = {
            backStack.back()
        },
        sceneStrategies = listOf(sceneStrategy),
        entryProvider = entryProvider,
    )
}

/** Feed 列表页：顶栏 + 列表，滚动后显示回到顶部按钮。 */
@Composable
internal fun FeedListScreen(
    modifier: Modifier = Modifier,
    viewModel: FeedViewModel,
    hasUnreadNotifications: Boolean,
    onNotificationClick: () -> Unit,
    onPostClick: (String) -> Unit,
    onCommentClick: (postId: String, commentId: String?) -> Unit,
    onAvatarClick: (characterId: String, postId: String, source: String?) -> Unit,
    onMoreClick: (String) -> Unit,
    onNotInterestedSubmit: (postType: String, containsAudio: Boolean, onResult: (success: Boolean) -> Unit) -> Unit,
    onMediaClick: (resourceId: String) -> Unit,
    onTipClick: (postId: String) -> Unit,
) {
    val feedState by viewModel.feedState.collectAsState()
    val isRefreshing by viewModel.refreshing.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // 监听滚动到接近末尾，触发预加载
    val shouldLoadMore by remember {
        derivedStateOf {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            val totalCount = listState.layoutInfo.totalItemsCount
            lastVisibleItem != null && totalCount > 0 && lastVisibleItem.index >= totalCount - 3
        }
    }

    // isRefreshing and feedState are keys too, so this check re-runs when a refresh ends or a
    // page is appended while the end of the list is still visible.
    LaunchedEffect(shouldLoadMore, hasMore, isRefreshing, feedState) {
        // No page is requested during a refresh or once hasMore is false, even if the end is still
        // in view.
        if (shouldLoadMore && hasMore && !isRefreshing) {
            viewModel.loadNextPage()
        }
    }

    // 滚动超过一屏时显示回到顶部按钮。
    val showBackToTop by remember {
        // True as soon as any item past the first is at the top, or when the first item alone has
        // scrolled more than a viewport height.
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 ||
                listState.firstVisibleItemScrollOffset > listState.layoutInfo.viewportSize.height
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            FeedHeaderBar(
                hasUnreadNotifications = hasUnreadNotifications,
                onNotificationClick = onNotificationClick,
            )

            // listState is remembered outside this branch, so the scroll position survives
            // switches between loading, error and success content.
            when (val state = feedState) {
                is UiState.Loading -> {
                    FeedLoadingState()
                }
                is UiState.Error -> {
                    FeedErrorState(onRetryClick = viewModel::retry)
                }
                is UiState.Success -> {
                    val posts = state.result
                    // An empty success shows the empty content instead of a list, so no load-more
                    // or visibility tracking runs.
                    if (posts.isEmpty()) {
                        FeedEmptyState()
                    } else {
                        FeedList(
                            posts = posts,
                            hasMore = hasMore,
                            listState = listState,
                            viewModel = viewModel,
                            onPostClick = onPostClick,
                            onAvatarClick = onAvatarClick,
                            onMoreClick = onMoreClick,
                            onNotInterestedSubmit = onNotInterestedSubmit,
                            onLikeClick = viewModel::toggleLike,
                            onCommentClick = onCommentClick,
                            onMediaClick = onMediaClick,
                            onUnlockClick = viewModel::unlockMedia,
                            onTipClick = onTipClick,
                        )
                    }
                }
            }
        }
        // The button appears only in the success state, even if listState still holds an earlier
        // scroll offset during loading or error.
        AnimatedVisibility(
            visible = showBackToTop && feedState is UiState.Success,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = dimensionResource(R.dimen.sw_16dp)),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // animateScrollToItem suspends, so it runs in the composition-bound scope and is
            // cancelled if this screen leaves composition.
            BackToTopButton(
                onClick = {
                    scope.launch { listState.animateScrollToItem(0) }
                },
            )
        }
    }
}

/**
 * Draws the tab title and a round notification button. A small alert dot is drawn at its top end
 * only while hasUnreadNotifications is true.
 */
@Composable
private fun FeedHeaderBar(
    hasUnreadNotifications: Boolean,
    onNotificationClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_40dp))
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.feed_tab_title),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResourceSp(R.dimen.sw_24sp),
                lineHeight = dimensionResourceSp(R.dimen.sw_24sp),
                letterSpacing = 0.sp,
                fontFamily = MaterialTheme.impact,
            ),
        )
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_36dp))
                .clip(CircleShape)
                .clickable { onNotificationClick() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = IconPack.FeedNotification,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp)),
                tint = MaterialTheme.colorScheme.fontTitle,
            )
            if (hasUnreadNotifications) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(dimensionResource(R.dimen.sw_4dp))
                        .size(dimensionResource(R.dimen.sw_8dp))
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.auxAlert),
                )
            }
        }
    }
}

/**
 * Draws the posts as a lazy column with a caught_up footer once no more pages exist, and feeds
 * visible indexes to the view model.
 */
@Composable
private fun FeedList(
    posts: List<FeedPost>,
    hasMore: Boolean,
    listState: LazyListState,
    viewModel: FeedViewModel,
    onPostClick: (String) -> Unit,
    onAvatarClick: (characterId: String, postId: String, source: String?) -> Unit,
    onMoreClick: (String) -> Unit,
    onNotInterestedSubmit: (postType: String, containsAudio: Boolean, onResult: (success: Boolean) -> Unit) -> Unit,
    onLikeClick: (String, Boolean) -> Unit,
    onCommentClick: (postId: String, commentId: String?) -> Unit,
    onMediaClick: (resourceId: String) -> Unit,
    onUnlockClick: (postId: String, resourceId: String) -> Unit,
    onTipClick: (postId: String) -> Unit,
) {
    // 监听列表可见项的下标变化并交给 ViewModel
    LaunchedEffect(listState, posts) {
        // snapshotFlow emits the visible index list whenever it changes. Keying on posts restarts
        // collection with a collector built from the new list. An index equal to posts.size means
        // the footer is visible.
        androidx.compose.runtime.snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.map { it.index }
        }.collect(FeedListVisibleItemsCollector(posts, viewModel))
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            horizontal = dimensionResource(R.dimen.sw_16dp),
            vertical = dimensionResource(R.dimen.sw_12dp),
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
    ) {
        // postId must be unique within posts and must not equal "caught_up", because LazyColumn
        // rejects duplicate keys.
        items(
            count = posts.size,
            key = { index -> posts[index].postId },
        ) { index ->
            val post = posts[index]
            // Never show fewer comments in the count than are already loaded: a list refresh
            // that ran while a comment was being sent brings a count from before the comment or
            // its answer.
            val comments by viewModel.commentsFor(post.postId).collectAsState(emptyList())
            // Example: commentCount 4 with 5 comments loaded shows 5; with 2 loaded it keeps 4.
            FeedPostItem(
                post = if (comments.size > post.commentCount) post.copy(commentCount = comments.size) else post,
                onPostClick = onPostClick,
                onAvatarClick = onAvatarClick,
                onMoreClick = onMoreClick,
                onNotInterestedSubmit = onNotInterestedSubmit,
                onLikeClick = onLikeClick,
                onCommentClick = onCommentClick,
                onMediaClick = onMediaClick,
                onUnlockClick = onUnlockClick,
                onTipClick = onTipClick,
            )
        }
        // The footer is added only when no further pages exist, and it counts toward
        // totalItemsCount in the load-more check.
        if (!hasMore) {
            item(key = "caught_up") {
                emptyStateItem()
            }
        }
    }
}

/**
 * A round shadowed button; ArrowDown is rotated 180 degrees so it points up.
 */
@Composable
private fun BackToTopButton(
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(dimensionResource(R.dimen.sw_36dp))
            .dropShadow(
                shape = CircleShape,
                shadow = Shadow(
                    radius = dimensionResource(R.dimen.sw_12dp),
                    color = MaterialTheme.colorScheme.auxGray.copy(alpha = 0.4f),
                    offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_4dp)),
                ),
            )
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.mainScreenBackground)
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = IconPack.ArrowDown,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_16dp))
                .rotate(180f),
            tint = MaterialTheme.colorScheme.fontTitle,
        )
    }
}

/**
 * Shown when a successful load returns no posts.
 */
@Composable
private fun FeedEmptyState() {
    FeedEmptyContent(
        imageResId = R.drawable.stub_feed_empty,
        text = stringResource(R.string.feed_cold_start_no_chat),
    )
}

/**
 * Shown while feedState is Loading, centred in the space below the header.
 */
@Composable
private fun FeedLoadingState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)),
            color = MaterialTheme.colorScheme.brandColor,
        )
    }
}

/**
 * Shown on an Error state. The retry pill calls the handler passed in, which FeedListScreen wires
 * to viewModel.retry.
 */
@Composable
private fun FeedErrorState(onRetryClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppThemeText(
            text = stringResource(R.string.feed_error_load_failed),
            color = MaterialTheme.colorScheme.fontHint,
            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)))
                .background(MaterialTheme.colorScheme.brandColor)
                .clickable { onRetryClick() }
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_24dp),
                    vertical = dimensionResource(R.dimen.sw_8dp),
                ),
        ) {
            AppThemeText(
                text = stringResource(R.string.feed_error_retry),
                color = MaterialTheme.colorScheme.fontTitleLight,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
