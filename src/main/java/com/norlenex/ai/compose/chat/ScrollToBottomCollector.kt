/*
 * Turns each scroll-to-bottom event into a scroll of the chat list. Animated waits for its delay,
 * then hands off to the supplied animation callback with a reason string. Instant jumps straight
 * to the last item. InitializeInstant waits until both the history and the list layout have items,
 * jumps to the last one, and then fades the list in through alpha.
 */
package com.norlenex.ai.compose.chat

import android.util.Log

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds

/**
 * 订阅 [ScrollToBottomEvent] 并执行相应的滚动、透明度等副作用。
 */
internal class ScrollToBottomCollector(
    private val animateScrollToBottom: (String) -> Unit,
    private val scrollState: LazyListState,
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val chatHistoryListState: State<List<ItemChatHistoryModel>>,
) : FlowCollector<ScrollToBottomEvent> {
    override suspend fun emit(scrollToBottom: ScrollToBottomEvent) {
        when (scrollToBottom) {
            is ScrollToBottomEvent.Animated -> {
                delay(scrollToBottom.delay)
                animateScrollToBottom("event_animated(delay=${scrollToBottom.delay})")
            }

            ScrollToBottomEvent.Instant -> {
                Log.d("ChatScroll", "[event_instant] strategy=jump")
                // max(0, ...) covers an empty layout: with 0 items the target is index 0 rather
                // than -1, while 12 items give index 11.
                scrollState.scrollToItem(
                    max(0, scrollState.layoutInfo.totalItemsCount - 1),
                )
            }

            ScrollToBottomEvent.InitializeInstant -> {
                Log.d("ChatScroll", "[event_initialize_instant] strategy=wait_layout_then_jump")
                // Both states are read inside snapshotFlow, so the pair is re-evaluated whenever
                // the history or the layout changes. first suspends until both counts are
                // positive, which keeps the jump from landing before any items are composed.
                snapshotFlow {
                    val listSize = chatHistoryListState.value.size
                    val totalItems = scrollState.layoutInfo.totalItemsCount
                    Pair(listSize, totalItems)
                }.first { (listSize, totalItems) ->
                    listSize > 0 && totalItems > 0
                }
                scrollState.scrollToItem(
                    max(0, scrollState.layoutInfo.totalItemsCount - 1),
                )
                // The fade to full opacity starts 600 ms after the jump, so until then the list
                // keeps whatever alpha it already had.
                delay(600.milliseconds)
                alpha.animateTo(1f, spring(stiffness = 200f))
            }
        }
    }
}
