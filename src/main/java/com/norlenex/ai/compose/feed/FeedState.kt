package com.norlenex.ai.compose.feed

import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.feed.data.model.FeedPost

internal fun feedState(
    posts: List<FeedPost>,
    loaded: Boolean,
    loadError: Exception?,
): UiState<List<FeedPost>> =
    when {
        loadError != null -> UiState.error(loadError)
        !loaded -> UiState.loading()
        else -> UiState.success(posts)
    }
