/*
 * Adapts PostCard for the feed list. It passes no comments and no pending replies but shows the
 * post's own commentCount. It also widens the card's one-argument comment callbacks into the
 * list's (postId, commentId) form.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.feed.components.PostCard
import com.norlenex.ai.compose.feed.data.model.FeedPost

/**
 * A post of the feed list: [PostCard] without the comments (the list shows the count only), its
 * callbacks mapped onto the list's. Tapping the card's media opens the post itself.
 */
@Composable
internal fun FeedPostItem(
    post: FeedPost,
    onPostClick: (String) -> Unit,
    onAvatarClick: (characterId: String, postId: String, source: String?) -> Unit,
    onMoreClick: (String) -> Unit,
    onNotInterestedSubmit: (String, Boolean, (Boolean) -> Unit) -> Unit,
    onLikeClick: (String, Boolean) -> Unit,
    onCommentClick: (postId: String, commentId: String?) -> Unit,
    onMediaClick: (String) -> Unit,
    onUnlockClick: (postId: String, resourceId: String) -> Unit,
    onTipClick: (postId: String) -> Unit,
) {
    // A tap on the comment action reports commentId null. A reply reports post.postId with that
    // comment's id, but with an empty comment list no reply can be tapped. Long-press on comments
    // does nothing here.
    PostCard(
        item = post,
        comments = emptyList(),
        pendingReplyStatus = emptyMap(),
        commentCount = post.commentCount,
        showAllComments = false,
        onAvatarClick = onAvatarClick,
        onMoreClick = onMoreClick,
        onNotInterestedClick = onNotInterestedSubmit,
        onLikeClick = onLikeClick,
        onCommentClick = { postId -> onCommentClick(postId, null) },
        onMediaClick = onMediaClick,
        onTipClick = onTipClick,
        onCommentLongClick = {},
        onCommentReplyClick = { comment -> onCommentClick(post.postId, comment.commentId) },
        modifier = Modifier.clickable { onPostClick(post.postId) },
        onUnlockClick = onUnlockClick,
    )
}
