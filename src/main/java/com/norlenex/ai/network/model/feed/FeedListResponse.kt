/*
 * Decodes a feed page; absent fields give an empty list, no anchor, and hasMore false.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedListResponse(
    val list: List<FeedCardVO> = emptyList(),
    val nextAnchorId: String? = null,
    val hasMore: Boolean = false,
)
