package com.norlenex.ai.compose.feed

import com.norlenex.ai.compose.feed.data.model.FeedPost
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a list of posts to the post with [postId], or null if absent.
 */
class PostByIdFlowMap(
    private val upstream: Flow<List<FeedPost>>,
    private val postId: String,
) : Flow<FeedPost?> {
    override suspend fun collect(collector: FlowCollector<FeedPost?>) {
        upstream.collect(PostByIdFlowCollector(collector, postId))
    }
}
