package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationDetailUiModel

/**
 * 通知详情页面UI状态
 */
data class NotificationDetailUiState(
    val notificationDetail: NotificationDetailUiModel? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
