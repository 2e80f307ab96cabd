/*
 * A page of feed posts with the anchor and flag for further paging.
 */
package com.norlenex.ai.compose.feed.data.source

import com.norlenex.ai.compose.feed.data.model.FeedPost

data class FeedListPage(
    val posts: List<FeedPost>,
    val nextAnchorId: String?,
    val hasMore: Boolean
)
