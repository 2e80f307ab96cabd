/*
 * Holds one feed post: its author, publish time, text, media and comment count.
 */
package com.norlenex.ai.compose.feed.data.model

import kotlin.time.Instant

/**
 * Media defaults to an empty list, and the dialogue and tip fields default to null.
 */
data class FeedPost(
    val postId: String,
    val type: PostType,
    val author: FeedAuthor,
    val publishedAt: Instant,
    val text: String,
    val media: List<MediaItem> = emptyList(),
    val commentCount: Int,
    val likedByMe: Boolean,
    val dialogueId: String? = null,
    val tipIconUrl: String? = null,
    val tipAction: String? = null
)
