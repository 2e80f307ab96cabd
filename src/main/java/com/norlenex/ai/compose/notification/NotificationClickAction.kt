/*
 * Turns one notification into a no-argument click callback that passes that notification's id to
 * the handler.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel

internal class NotificationClickAction(
    private val onNotificationClick: (String?) -> Unit,
    private val notification: NotificationUiModel
) : () -> Unit {
    override fun invoke() {
        onNotificationClick(notification.id)
    }
}
