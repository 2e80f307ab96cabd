package com.norlenex.ai.compose.feed.data.model

import kotlin.time.Instant

/** A feed comment. */
data class Comment(
    val commentId: String,
    val postId: String,
    val author: FeedAuthor,
    val publishedAt: Instant,
    val text: String,
    val role: CommentRole,
    /** The comment this one replies to, or null. */
    val parentCommentId: String? = null,
) {
    /**
     * UNKNOWN is neither AI nor deletable, so it gets neither treatment.
     */
    val isAi: Boolean get() = role == CommentRole.AI

    // Only comments with the user role can be deleted by the current user.
    val deletableByMe: Boolean get() = role == CommentRole.USER
}
