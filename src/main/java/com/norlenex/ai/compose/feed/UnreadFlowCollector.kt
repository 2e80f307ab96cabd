package com.norlenex.ai.compose.feed

import com.norlenex.ai.compose.feed.data.model.FeedNotification
import kotlinx.coroutines.flow.FlowCollector

class UnreadFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<List<FeedNotification>> {
    override suspend fun emit(value: List<FeedNotification>) {
        collector.emit(
            value.any { !it.read },
        )
    }
}
