/*
 * Turns a network notification detail into the UI-layer model, copying each field one-to-one; the
 * network body becomes content.
 */
package com.norlenex.ai.compose.notification.model

import com.norlenex.ai.network.model.notification.NetworkNotificationDetailModel
import kotlin.time.Instant

data class NotificationDetailUiModel(
    val id: String,
    val title: String,
    val content: String,
    val publishedAt: Instant?,
    val isRead: Boolean,
) {
    companion object {
        /**
         * publishedAt stays nullable here, so any code showing the date must handle a missing
         * timestamp.
         */
        fun fromNetworkModel(networkModel: NetworkNotificationDetailModel): NotificationDetailUiModel {
            return NotificationDetailUiModel(
                id = networkModel.id,
                title = networkModel.title,
                content = networkModel.body,
                publishedAt = networkModel.publishedAt,
                isRead = networkModel.isRead,
            )
        }
    }
}
