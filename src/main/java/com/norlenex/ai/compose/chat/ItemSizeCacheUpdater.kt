/*
 * Watches the list layout through a snapshot flow and builds a key-to-size map from the visible
 * items, leaving out both spacer keys. It drops a map when it is equal to the one before, and
 * passes each remaining map to ItemSizeCacheCollector.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Caches the layout sizes of the visible content items (spacers excluded).
 */
internal suspend fun updateItemSizeCache(
    scrollState: LazyListState,
    itemSizeCache: SnapshotStateMap<Any, Int>,
) {
    // Collecting a snapshot flow does not end on its own, so this call suspends until the calling
    // coroutine is cancelled.
    snapshotFlow {
        scrollState.layoutInfo.visibleItemsInfo
            .filter { it.key != "topSpacer" && it.key != "bottomSpacer" }
            .associate { it.key to it.size }
    }
        .filterNotNull()
        .distinctUntilChanged()
        .collect(ItemSizeCacheCollector(itemSizeCache))
}
