/*
 * Filters a flow of indices lazily: each collect call runs the upstream flow and sends its values
 * through a NotificationFilterCollector, so out-of-range indices never reach the caller.
 */
package com.norlenex.ai.compose.notification

import com.norlenex.ai.compose.notification.model.NotificationUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NotificationFilterFlow(
    private val transformed: Flow<Int>,
    private val notifications: List<NotificationUiModel>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        transformed.collect(
            NotificationFilterCollector(collector, notifications)
        )
    }
}
