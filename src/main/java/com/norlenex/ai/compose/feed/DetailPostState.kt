package com.norlenex.ai.compose.feed

import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.feed.data.model.FeedPost

/**
 * Prefers the post from the feed list, then the separately loaded state for [postId].
 */
internal fun detailPostState(
    postId: String,
    post: FeedPost?,
    byId: Map<String, UiState<FeedPost>>,
): UiState<FeedPost> =
    post?.let { UiState.success(it) } ?: byId[postId] ?: UiState.loading()
