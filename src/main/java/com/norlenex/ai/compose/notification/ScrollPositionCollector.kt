/*
 * Passes the id of the notification at each emitted index to the callback; an index outside the
 * list passes null instead of throwing.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel
import kotlinx.coroutines.flow.FlowCollector

private class ScrollPositionCollector(
    private val notifications: List<NotificationUiModel>,
    private val onScrollPositionChanged: (String?) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val notification = notifications.getOrNull(value)
        onScrollPositionChanged(notification?.id)
    }
}
