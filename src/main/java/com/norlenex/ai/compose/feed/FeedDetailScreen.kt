/*
 * Renders the detail page for one feed post. The public screen asks the view model to load the
 * post, watches the post's state flow, and shows one of three layouts: loading, error, or content.
 * All three share a frame with a back-only top bar and system-bar insets. Each layout puts a
 * weighted child in that frame to fill the height left below the bar. In the content layout, the
 * loaded comments, pending reply status and a has-more flag come from separate flows keyed by post
 * id and feed one post card; a load-more row is added while more comments remain.
 */
package com.norlenex.ai.compose.feed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.compose.feed.components.PostCard
import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.resources.R

/**
 * Entry point for the detail page. The default not-interested handler reports false to its result
 * callback right away, so a caller that passes nothing gets a failed result rather than no reply.
 */
@Composable
fun FeedDetailScreen(
    modifier: Modifier = Modifier,
    viewModel: FeedViewModel,
    postId: String,
    commentId: String? = null,
    onBack: () -> Unit,
    onMoreClick: (String) -> Unit = {},
    onNotInterestedSubmit: (String, Boolean, (Boolean) -> Unit) -> Unit = { _, _, onResult -> onResult(false) },
    onAvatarClick: (String, String, String?) -> Unit = { _, _, _ -> },
    onMediaClick: (String) -> Unit = {},
    onTipClick: (String) -> Unit = {},
    onCommentLongPress: (Comment) -> Unit = {},
    onOpenCommentSheet: (String, String?) -> Unit = { _, _ -> },
) {
    // Routes system back to the same callback as the top-bar arrow, so both ways out behave the
    // same.
    BackHandler { onBack() }
    // Keyed on both ids, so a load request runs on first composition and again only when either id
    // changes, not on every recomposition.
    LaunchedEffect(postId, commentId) { viewModel.ensureDetailLoaded(postId, commentId) }

    // If the view model already holds this post, the screen starts in Success and skips the
    // spinner. Otherwise it starts in Loading until the flow emits.
    val postState by viewModel.detailPostState(postId)
        .collectAsState(
            viewModel.postById(postId)?.let { UiState.success(it) } ?: UiState.loading()
        )
    when (val state = postState) {
        is UiState.Loading -> {
            FeedDetailLoading(modifier = modifier, onBack = onBack)
        }
        is UiState.Error -> {
            // Retry passes the same comment id as the first load, so a retried load targets the
            // same comment.
            FeedDetailNotFound(modifier = modifier, onBack = onBack, onRetry = { viewModel.retryDetailLoad(postId, commentId) })
        }
        is UiState.Success -> {
            val post = state.result
            // These three flows are collected only inside the Success branch, so collection stops
            // whenever the post state moves to Loading or Error.
            val comments by viewModel.commentsFor(postId).collectAsState(emptyList())
            val pending by viewModel.pendingReplyStatusFor(postId).collectAsState(emptyMap())
            val hasMoreComments by viewModel.commentsHasMore(postId).collectAsState(false)

            // Never show fewer comments in the count than are already loaded.
            val effectivePost = if (comments.size > post.commentCount) {
                // For example, a post that reports 3 comments with 5 loaded shows 5. A post that
                // reports 10 with 5 loaded keeps 10.
                post.copy(commentCount = comments.size)
            } else post

            // The content lambda runs in ColumnScope, which is why weight(1f) can give the list
            // the height left under the top bar.
            FeedDetailFrame(modifier = modifier, onBack = onBack) {
                // The scroll state lives inside the Success branch, so it is forgotten if the post
                // state leaves Success and later returns.
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentPadding = PaddingValues(
                        start = dimensionResource(R.dimen.sw_16dp),
                        top = dimensionResource(R.dimen.sw_8dp),
                        end = dimensionResource(R.dimen.sw_16dp),
                        bottom = dimensionResource(R.dimen.sw_16dp),
                    ),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
                    state = listState,
                ) {
                    // The post and all its loaded comments form a single list item with a fixed
                    // key. The card gets the effective count on the item but the plain loaded size
                    // as commentCount.
                    item(key = "post_card_with_comments") {
                        PostCard(
                            item = effectivePost,
                            comments = comments,
                            pendingReplyStatus = pending,
                            commentCount = comments.size,
                            showAllComments = true,
                            onAvatarClick = onAvatarClick,
                            onMoreClick = onMoreClick,
                            onNotInterestedClick = onNotInterestedSubmit,
                            onLikeClick = { id, liked -> viewModel.toggleLike(id, liked) },
                            onCommentClick = { id -> onOpenCommentSheet(id, null) },
                            onMediaClick = onMediaClick,
                            onTipClick = onTipClick,
                            onCommentLongClick = onCommentLongPress,
                            onCommentReplyClick = { comment -> onOpenCommentSheet(post.postId, comment.commentId) },
                        )
                    }

                    // Both conditions must hold. With hasMore true but 10 of 10 loaded, no row
                    // appears. With hasMore false, no row appears whatever the count. The check
                    // uses the post's own count, not the effective one.
                    if (hasMoreComments && comments.size < post.commentCount) {
                        item(key = "load_more_comments") {
                            // Each tap asks for the next batch. The row disappears once either
                            // condition above turns false.
                            LoadMoreCommentsRow(onClick = { viewModel.loadMoreComments(post.postId) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared shell for all three states: a full-size surface background, insets for the status and
 * navigation bars, and a top bar with an empty title and only a back action. The content is placed
 * directly below the bar in the same column.
 */
@Composable
private fun FeedDetailFrame(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SlottedTopBar(
                onBackClick = onBack,
                backActionColor = MaterialTheme.colorScheme.fontTitle,
                title = {},
            )
            // Called with ColumnScope as receiver so each state's child can claim the remaining
            // height with weight.
            content()
        }
    }
}

/**
 * Loading state: a brand-colored spinner centered in the space under the top bar; back still works
 * while waiting.
 */
@Composable
private fun FeedDetailLoading(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    FeedDetailFrame(modifier = modifier, onBack = onBack) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)), color = MaterialTheme.colorScheme.brandColor)
        }
    }
}

/**
 * Modifier order matters here. The clip comes before clickable so the ripple is bounded by the
 * circle shape, and the padding comes after it so the padded area also takes taps.
 */
@Composable
private fun LoadMoreCommentsRow(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .clickable { onClick() }
            .padding(vertical = dimensionResource(R.dimen.sw_8dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppThemeText(
            text = stringResource(R.string.feed_click_to_see_more),
            color = MaterialTheme.colorScheme.auxGray,
            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
            lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
        )
        // The icon is rotated a quarter turn counterclockwise. With no content description,
        // accessibility services read only the text beside it.
        Icon(
            imageVector = IconPack.ArrowLeftPadding,
            contentDescription = null,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.sw_4dp))
                .size(dimensionResource(R.dimen.sw_12dp))
                .rotate(-90f),
            tint = MaterialTheme.colorScheme.auxGray,
        )
    }
}

/**
 * Error state: a failure message and a retry pill centered under the top bar. Each tap on the pill
 * calls onRetry, and back stays available.
 */
@Composable
private fun FeedDetailNotFound(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onRetry: () -> Unit,
) {
    FeedDetailFrame(modifier = modifier, onBack = onBack) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AppThemeText(
                text = stringResource(R.string.feed_error_load_failed),
                color = MaterialTheme.colorScheme.fontHint,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            // Clip and background come before clickable so the fill and the ripple follow the
            // rounded shape. The padding after clickable keeps the whole pill tappable.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)))
                    .background(MaterialTheme.colorScheme.brandColor)
                    .clickable { onRetry() }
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
}
