/*
 * One detail fetch: a post that may be null, a page of comments, and the paging cursor.
 */
package com.norlenex.ai.compose.feed.data.source

import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.FeedPost

data class FeedDetailPage(
    val post: FeedPost?,
    val comments: List<Comment>,
    val nextAnchorId: String?,
    val hasMore: Boolean
)
