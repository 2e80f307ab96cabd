/*
 * Holds the list screen's state: the items, an initial-load flag and a load-more flag, and an
 * optional error message.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel

data class NotificationUiState(
    val notifications: List<NotificationUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null
)
