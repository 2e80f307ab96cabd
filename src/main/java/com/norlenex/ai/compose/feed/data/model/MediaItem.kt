/*
 * Describes one media resource in a post, with its size, lock state and order.
 */
package com.norlenex.ai.compose.feed.data.model

/**
 * sortOrder defaults to 0, and the thumbnail and unlock icon default to null.
 */
data class MediaItem(
    val resourceId: String,
    val type: MediaType,
    val url: String,
    val thumbnailUrl: String? = null,
    val originalWidth: Int,
    val originalHeight: Int,
    val scale: MediaScale,
    val unlocked: Boolean,
    val unlockPrice: Int?,
    val unlockIconUrl: String? = null,
    val sortOrder: Int = 0
)
