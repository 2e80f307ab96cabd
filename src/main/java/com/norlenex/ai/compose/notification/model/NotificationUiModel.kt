package com.norlenex.ai.compose.notification.model

import kotlin.time.Instant

/**
 * UI model for notification.
 */
data class NotificationUiModel(
    val id: String,
    val title: String,
    val summary: String,
    val publishedAt: Instant?,
    val isRead: Boolean,
)
