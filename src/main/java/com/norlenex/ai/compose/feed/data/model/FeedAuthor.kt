package com.norlenex.ai.compose.feed.data.model

/** Author of a post, comment or notification. */
data class FeedAuthor(
    val charId: String,
    val name: String,
    val avatarUrl: String,
)
