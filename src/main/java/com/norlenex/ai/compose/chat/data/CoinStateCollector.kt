/*
 * Converts each incoming coin state into one nullable coin count for the wrapped collector.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import kotlinx.coroutines.flow.FlowCollector

class CoinStateCollector(private val downstream: FlowCollector<Int?>) : FlowCollector<PhotoUnlockCoinState> {
    override suspend fun emit(value: PhotoUnlockCoinState) {
        // Any state other than Loaded yields null.
        val coin = (value as? PhotoUnlockCoinState.Loaded)?.coin
        downstream.emit(coin)
    }
}
