/*
 * Wraps a downstream collector of indices and checks each index against the list size fixed at
 * construction before passing it on.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationFilterCollector(
    private val collector: FlowCollector<Int>,
    private val notifications: List<NotificationUiModel>
) : FlowCollector<Int> {
    /**
     * With three notifications, indices 0 to 2 reach the downstream collector, while 3 and -1 are
     * dropped without error.
     */
    override suspend fun emit(value: Int) {
        // Only forward indices that point into the notification list.
        if (value >= 0 && value < notifications.size) {
            collector.emit(value)
        }
    }
}
