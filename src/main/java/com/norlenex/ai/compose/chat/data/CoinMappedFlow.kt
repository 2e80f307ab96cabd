/*
 * Maps a stream of photo-unlock coin states to nullable coin counts by wrapping each downstream
 * collector in CoinStateCollector.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CoinMappedFlow(private val source: Flow<PhotoUnlockCoinState>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(CoinStateCollector(collector))
    }
}
