/*
 * A page of notifications, with nextAnchorId and hasMore for requesting more.
 */
package com.norlenex.ai.compose.feed.data.source

import com.norlenex.ai.compose.feed.data.model.FeedNotification

data class NotificationPage(
    val notifications: List<FeedNotification>,
    val nextAnchorId: String?,
    val hasMore: Boolean
)
