package com.norlenex.ai.compose.feed

import com.norlenex.ai.compose.feed.data.model.FeedPost
import kotlinx.coroutines.flow.FlowCollector

class PostByIdFlowCollector(
    private val collector: FlowCollector<FeedPost?>,
    private val postId: String,
) : FlowCollector<List<FeedPost>> {
    override suspend fun emit(value: List<FeedPost>) {
        collector.emit(
            value.find { it.postId == postId },
        )
    }
}
