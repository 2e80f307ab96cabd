/*
 * Holds one notification row; every field has a default, and only publishedAt may be null.
 */
package com.norlenex.ai.compose.chats.data.model

import kotlin.time.Instant

data class NotificationItemModel(
    val id: String = "",
    val publishedAt: Instant? = null,
    val summary: String = "",
    val title: String = "",
    val unreadCount: Int = 0
)
