/*
 * Writes each key and size of every emitted map into the shared snapshot map; later sizes
 * overwrite earlier ones, and keys are never removed.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.flow.FlowCollector

internal class ItemSizeCacheCollector(
    private val itemSizeCache: SnapshotStateMap<Any, Int>,
) : FlowCollector<Map<Any, Int>> {
    override suspend fun emit(value: Map<Any, Int>) {
        value.forEach { (key, size) ->
            itemSizeCache[key] = size
        }
    }
}
