package com.norlenex.ai.compose.feed.data.model

import kotlin.time.Instant

/**
 * A feed notification about a reply, pointing at the post and the comment [commentId].
 */
data class FeedNotification(
    val notificationId: String,
    val postId: String,
    val commentId: String,
    val author: FeedAuthor,
    val replyExcerpt: String,
    val createdAt: Instant,
    val read: Boolean,
)
