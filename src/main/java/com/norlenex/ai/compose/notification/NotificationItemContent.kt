/*
 * Draws one lazy-list row: the index picks a notification, which is shown as a full-width
 * NotificationItem whose click passes that notification's id to the handler.
 */
package com.norlenex.ai.compose.notification

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.notification.model.NotificationUiModel

private class NotificationItemContent(
    private val items: List<NotificationUiModel>,
    private val onNotificationClick: (String?) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val notification = items[index]

        // Keying remember on both the handler and the notification rebuilds the click action only
        // when either changes, so other recompositions reuse the same callback.
        val onNotificationClickAction = remember(onNotificationClick, notification) {
            NotificationClickAction(
                onNotificationClick = onNotificationClick,
                notification = notification,
            )
        }

        NotificationItem(
            model = notification,
            onClick = onNotificationClickAction,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
