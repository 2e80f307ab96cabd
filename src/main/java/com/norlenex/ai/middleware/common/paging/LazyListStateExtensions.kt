/*
 * Turns a LazyListState's scroll position into flows of scroll direction. Each function reads the
 * first visible item index and its pixel offset through snapshotFlow, folds consecutive positions
 * with scan while carrying the previous pair, then maps to the verdict alone. The scan seed is the
 * position at call time, so each flow first emits false or NONE.
 */
package com.norlenex.ai.middleware.common.paging

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

/**
 * 上滑监听
 */
fun LazyListState.detectScrollUp(): Flow<Boolean> =
    snapshotFlow { firstVisibleItemIndex to firstVisibleItemScrollOffset }
        .scan(
            initial = Triple(false, firstVisibleItemIndex, firstVisibleItemScrollOffset)
        ) { (_, prevIndex, prevOffset), (newIndex, newOffset) ->
            val isUp = newIndex > prevIndex ||
                    (newIndex == prevIndex && newOffset > prevOffset)
            // Index is compared before offset: (2, 90) to (3, 0) gives true, while (3, 40) to (3,
            // 10) gives false.
            Triple(isUp, newIndex, newOffset)
        }
        .map { it.first }

/**
 * 下滑监听
 */
fun LazyListState.detectScrollDown(): Flow<Boolean> =
    snapshotFlow { firstVisibleItemIndex to firstVisibleItemScrollOffset }
        .scan(
            initial = Triple(false, firstVisibleItemIndex, firstVisibleItemScrollOffset)
        ) { (_, prevIndex, prevOffset), (newIndex, newOffset) ->
            val isDown = newIndex < prevIndex ||
                    (newIndex == prevIndex && newOffset < prevOffset)
            Triple(isDown, newIndex, newOffset)
        }
        .map { it.first }


/**
 * 监听整体滚动方向
 */
fun LazyListState.detectScrollDirection(
): Flow<ScrollDirection> {
    // Pairing index with offset makes either change emit, and snapshotFlow drops a pair equal to
    // the last one.
    return snapshotFlow {
        firstVisibleItemIndex to firstVisibleItemScrollOffset
    }.scan(
        initial = Triple(ScrollDirection.NONE, firstVisibleItemIndex, firstVisibleItemScrollOffset)
    ) { (_, prevIndex, prevOffset), (newIndex, newOffset) ->
        val direction = when {
            // UP means moving toward later items, the same test as detectScrollUp.
            newIndex > prevIndex ||
                    (newIndex == prevIndex && newOffset > prevOffset) -> {
                ScrollDirection.UP
            }

            newIndex < prevIndex ||
                    (newIndex == prevIndex && newOffset < prevOffset) -> {
                ScrollDirection.DOWN
            }

            else -> {
                // An unchanged pair, such as a first snapshot equal to the seed, yields NONE.
                ScrollDirection.NONE
            }
        }
        Triple(direction, newIndex, newOffset)
    }.map { it.first }
}
