/*
 * For each visible index, skips indices outside posts, tracks the card view, and requests a
 * comment preview only when commentCount is above zero.
 */
package com.norlenex.ai.compose.feed

import com.norlenex.ai.compose.feed.data.model.FeedPost
import kotlinx.coroutines.flow.FlowCollector

internal class FeedListVisibleItemsCollector(
	private val posts: List<FeedPost>,
	private val viewModel: FeedViewModel
) : FlowCollector<List<Int>> {
	override suspend fun emit(value: List<Int>) {
		value.forEach { index ->
			val post = posts.getOrNull(index) ?: return@forEach
			viewModel.trackFeedCardView(post.postId)
			if (post.commentCount > 0) {
				viewModel.ensureCommentPreviewLoaded(post.postId)
			}
		}
	}
}
