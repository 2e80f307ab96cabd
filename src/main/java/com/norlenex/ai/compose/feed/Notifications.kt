package com.norlenex.ai.compose.feed

import com.norlenex.ai.compose.feed.data.model.FeedNotification

/**
 * Marks notifications whose ids are in [readIds] as read.
 */
internal fun notifications(
    items: List<FeedNotification>,
    readIds: Set<String>,
): List<FeedNotification> {
    if (readIds.isEmpty()) return items
    return items.map { item ->
        if (!item.read && item.notificationId in readIds) {
            item.copy(read = true)
        } else {
            item
        }
    }
}
