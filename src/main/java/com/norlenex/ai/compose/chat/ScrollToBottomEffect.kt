/*
 * Collects the scroll-to-bottom event flow with a ScrollToBottomCollector built from the given
 * callback, list state, alpha and history. It suspends for as long as the flow keeps emitting, and
 * it returns at once when the flow is null.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

import kotlinx.coroutines.flow.Flow

/**
 * 监听底部滚动事件流并执行相应的滚动动画。
 */
@Suppress("CognitiveComplexMethod", "ComplexFunction", "LongParameterList", "LongMethod")
internal suspend fun runScrollToBottomEffect(
    scrollToBottomEvent: Flow<ScrollToBottomEvent>?,
    animateScrollToBottom: (String) -> Unit,
    scrollState: LazyListState,
    alpha: Animatable<Float, AnimationVector1D>,
    chatHistoryListState: State<List<ItemChatHistoryModel>>,
) {
    // Events are handled one at a time and in order, because emit suspends through each delay,
    // scroll and fade before the next event is taken.
    scrollToBottomEvent?.collect(
        ScrollToBottomCollector(
            animateScrollToBottom = animateScrollToBottom,
            scrollState = scrollState,
            alpha = alpha,
            chatHistoryListState = chatHistoryListState,
        ),
    )
}
