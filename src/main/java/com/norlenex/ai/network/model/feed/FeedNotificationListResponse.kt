/*
 * Serializable page of feed notifications; absent fields decode to an empty list, a null anchor
 * and hasMore false.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedNotificationListResponse(
    val list: List<FeedNotificationVO> = emptyList(),
    val nextAnchorId: String? = null,
    val hasMore: Boolean = false,
)
