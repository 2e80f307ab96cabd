/*
 * Converts a network notification into a notification list item.
 */
package com.norlenex.ai.compose.chats.data.mapper

import com.norlenex.ai.compose.chats.data.model.NotificationItemModel
import com.norlenex.ai.network.model.notification.NetworkNotificationModel

/**
 * unreadCount comes from the caller, not the network model; omitting it yields 0.
 */
fun NetworkNotificationModel.toModel(unreadCount: Int = 0): NotificationItemModel =
    NotificationItemModel(
        id = id,
        publishedAt = publishedAt,
        summary = summary,
        title = title,
        unreadCount = unreadCount,
    )
