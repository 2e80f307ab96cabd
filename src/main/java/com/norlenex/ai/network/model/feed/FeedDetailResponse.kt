/*
 * Models one feed card with a page of its comments, paged by nextAnchorId and hasMore.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedDetailResponse(
    val feed: FeedCardVO? = null,
    val comments: List<FeedCommentVO> = emptyList(),
    val nextAnchorId: String? = null,
    val hasMore: Boolean = false,
)
