package com.norlenex.ai.compose.feed

import com.norlenex.ai.compose.feed.data.model.FeedNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a list of notifications to whether any of them is unread.
 */
class UnreadFlowMap(
    private val upstream: Flow<List<FeedNotification>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(UnreadFlowCollector(collector))
    }
}
