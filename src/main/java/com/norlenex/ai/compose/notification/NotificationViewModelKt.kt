/*
 * Maps a network notification to its UI model, taking the read state from the caller rather than
 * from the payload.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel
import com.norlenex.ai.network.model.notification.NetworkNotificationModel

internal fun NetworkNotificationModel.toUiModel(isRead: Boolean): NotificationUiModel {
    return NotificationUiModel(
        id = id,
        title = title,
        summary = summary,
        publishedAt = publishedAt,
        isRead = isRead
    )
}
