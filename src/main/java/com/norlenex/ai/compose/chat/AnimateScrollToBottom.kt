/*
 * Scrolls a chat LazyList to its last item by estimating the pixel distance from cached item
 * heights, since off-screen items have no layout yet. animateScrollToBottom reads one layout
 * snapshot and picks a case. It either animates by the estimate, or first jumps with scrollToItem,
 * waits 200 ms and passes the fresh layout to doAnimateToBottom for the final animated stretch.
 * Both functions map list index i to chat entry i - 1, whose height comes from itemSizeCache by
 * contentKey.
 */
package com.norlenex.ai.compose.chat

import android.util.Log
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.Density
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Estimates the total pixel distance from the current scroll position to the last item,
 * then either animates directly or jumps to an intermediate item and re-estimates.
 */
internal suspend fun animateScrollToBottom(
    scrollState: LazyListState,
    density: Density,
    source: String,
    fixedScrollPosition: Float,
    boxScope: BoxWithConstraintsScope,
    itemSizeCache: SnapshotStateMap<Any, Int>,
    chatHistoryListState: State<List<ItemChatHistoryModel>>,
    chatHistoryList: List<ItemChatHistoryModel>
) {
    // layoutInfo is read once, so every check below uses this pre-scroll snapshot even after
    // scrollToItem has run.
    val layoutInfo = scrollState.layoutInfo
    val totalItems = layoutInfo.totalItemsCount
    val lastIndex = totalItems - 1
    val viewportHeightPx = with(density) { boxScope.maxHeight.toPx() }
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()

    if (lastVisible == null) {
        Log.d("ChatScroll", "[$source] early_exit=no_visible_items")
        return
    }

    // Index 0 has no chat entry and counts as 0. Index i ≥ 1 reads the cached height of entry i -
    // 1 from the live list, and a cache miss gives 0. Only indexes past the list's end fall back
    // to a visible item's measured size, else 0.
    fun getSize(i: Int, info: LazyListLayoutInfo = layoutInfo): Int {
        if (i <= 0) return 0
        val msgIdx = i - 1
        val currentList = chatHistoryListState.value
        if (msgIdx in currentList.indices) {
            return itemSizeCache[currentList[msgIdx].contentKey] ?: 0
        }
        return info.visibleItemsInfo.find { it.index == i }?.size ?: 0
    }

    val firstVisibleIndex = scrollState.firstVisibleItemIndex

    // Walk up from the bottom until about 1.5 viewports of content lie below; fall back to the last index.
    var accumulatedHeight = 0
    var jumpIndex = lastIndex
    while (true) {
        // Reaching index 0 means the whole list is under 1.5 viewports, so the jump target becomes
        // the last item.
        if (jumpIndex <= 0) {
            jumpIndex = lastIndex
            break
        }
        accumulatedHeight += getSize(jumpIndex)
        // Example: a 1000 px viewport gives a 1500 px threshold. If the last three items are 600,
        // 500 and 500 px, the sums are 600, 1100 and 1600, so jumpIndex stops at lastIndex - 2.
        if (accumulatedHeight > viewportHeightPx * 1.5) {
            break
        }
        jumpIndex--
    }

    // When the jump target is already on screen, the jump is skipped below and a direct animation
    // is chosen.
    val jumpVisibleShortcut = layoutInfo.visibleItemsInfo.any { it.index == jumpIndex }

    // If the target range includes uncached items, prefer a skip-jump first.
    val hasMissingCacheInRange = run {
        // Only items strictly between the last visible item and lastIndex are checked, against the
        // chatHistoryList argument. A null entry means the item was never measured, which differs
        // from a cached 0.
        for (i in (lastVisible.index + 1) until lastIndex) {
            val idx = i - 1
            if (idx in chatHistoryList.indices && itemSizeCache[chatHistoryList[idx].contentKey] == null) {
                return@run true
            }
        }
        false
    }

    if (hasMissingCacheInRange) {
        Log.d(
            "ChatScroll",
            "[$source] strategy=${ScrollStrategy.MissingCacheSkip.label} jumpIndex=$jumpIndex firstVisible=$firstVisibleIndex lastIndex=$lastIndex"
        )
        if (!jumpVisibleShortcut) {
            scrollState.scrollToItem(jumpIndex)
            // The pause lets the list lay out after the jump, so the scrollState.layoutInfo read
            // in the call below reflects the new position.
            delay(200.milliseconds)
        }
        doAnimateToBottom(
            density, fixedScrollPosition, lastIndex, scrollState, boxScope,
            layoutInfo, itemSizeCache, chatHistoryListState, scrollState.layoutInfo
        )
        return
    }

    // If the distance estimate is all zero, jump to a fallback index near the end first.
    val allCacheSizeZero = run {
        var measuredSum = 0
        for (i in (lastVisible.index + 1)..lastIndex) {
            measuredSum += getSize(i)
        }
        // Counts as all-zero only when at least two items lie below the last visible one.
        measuredSum == 0 && lastVisible.index < totalItems - 2
    }

    if (allCacheSizeZero) {
        // Lands three items above the last. For example, 20 items gives index 16, and very short
        // lists clamp to 0.
        val fallbackJumpIndex = maxOf(0, totalItems - 1 - 3)
        Log.d(
            "ChatScroll",
            "[$source] strategy=${ScrollStrategy.AllCacheZeroSkip.label} fallbackIndex=$fallbackJumpIndex lastIndex=$lastIndex"
        )
        if (!layoutInfo.visibleItemsInfo.any { it.index == fallbackJumpIndex }) {
            scrollState.scrollToItem(fallbackJumpIndex)
            delay(200.milliseconds)
        }
        doAnimateToBottom(
            density, fixedScrollPosition, lastIndex, scrollState, boxScope,
            layoutInfo, itemSizeCache, chatHistoryListState, scrollState.layoutInfo
        )
        return
    }

    var measuredDistance = 0
    for (i in (lastVisible.index + 1)..lastIndex) {
        measuredDistance += getSize(i)
    }
    // offset + size - viewport is the part of the last visible item that hangs below the screen.
    // For example, offset 900, size 300 and viewport 1000 add 200 px to the cached heights below.
    // The clamp keeps a fully visible bottom from scrolling upward.
    val totalDistance = (lastVisible.offset + lastVisible.size - viewportHeightPx + measuredDistance)
        .coerceAtLeast(0f)

    // Cases are tried in order: being within five items of the end, a visible jump target, or a
    // distance of one viewport or less all animate directly; only a longer distance jumps first.
    val strategy = when {
        lastIndex - firstVisibleIndex <= 5 -> ScrollStrategy.NearBottomShortcut
        jumpVisibleShortcut -> ScrollStrategy.JumpVisibleShortcut
        totalDistance <= viewportHeightPx -> ScrollStrategy.DirectAnimate
        else -> ScrollStrategy.DistanceSkip
    }

    Log.d(
        "ChatScroll",
        "[$source] strategy=${strategy.label} totalDistance=$totalDistance jumpIndex=$jumpIndex firstVisible=$firstVisibleIndex lastIndex=$lastIndex"
    )

    if (strategy != ScrollStrategy.DistanceSkip) {
        // A single 600 ms tween covers the estimate plus the fixed extra offset.
        scrollState.animateScrollBy(fixedScrollPosition + totalDistance, tween(600))
    } else {
        // The jump puts jumpIndex at the top, leaving about 1.5 viewports of estimated content
        // below it for the final animation.
        scrollState.scrollToItem(jumpIndex)
        delay(200.milliseconds)
        doAnimateToBottom(
            density, fixedScrollPosition, lastIndex, scrollState, boxScope,
            layoutInfo, itemSizeCache, chatHistoryListState, scrollState.layoutInfo
        )
    }
}

/** Recalculates remaining distance after a post-skip jump and animates the final stretch. */
private suspend fun doAnimateToBottom(
    density: Density,
    fixedScrollPosition: Float,
    lastIndex: Int,
    scrollState: LazyListState,
    boxScope: BoxWithConstraintsScope,
    layoutInfo: LazyListLayoutInfo,
    itemSizeCache: SnapshotStateMap<Any, Int>,
    chatHistoryListState: State<List<ItemChatHistoryModel>>,
    newLayoutInfo: LazyListLayoutInfo
) {
    val lastVis = newLayoutInfo.visibleItemsInfo.lastOrNull()
    val viewportH = with(density) { boxScope.maxHeight.toPx() }

    fun getSize(i: Int, info: LazyListLayoutInfo): Int {
        if (i <= 0) return 0
        val msgIdx = i - 1
        val currentList = chatHistoryListState.value
        if (msgIdx in currentList.indices) {
            return itemSizeCache[currentList[msgIdx].contentKey] ?: 0
        }
        return info.visibleItemsInfo.find { it.index == i }?.size ?: 0
    }

    // Estimate remaining distance from the post-jump layout.
    val remaining = when {
        // With no visible item, only the fixed extra offset is scrolled.
        lastVis == null -> fixedScrollPosition
        // In every case remaining is at least fixedScrollPosition, so a fully shown last item
        // still moves by that amount.
        lastVis.index == lastIndex -> {
            (lastVis.offset + lastVis.size + fixedScrollPosition - viewportH)
                .coerceAtLeast(fixedScrollPosition)
        }
        else -> {
            // Sizes are summed for the items after the last visible one, using the post-jump
            // layout as the fallback source.
            var extra = 0
            for (i in (lastVis.index + 1)..lastIndex) {
                extra += getSize(i, newLayoutInfo)
            }
            (lastVis.offset + lastVis.size - viewportH + extra + fixedScrollPosition)
                .coerceAtLeast(fixedScrollPosition)
        }
    }

    scrollState.animateScrollBy(remaining, tween(600))
}
