package com.norlenex.ai.compose.member.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow used by CoinViewModel that maps each upstream emission to a Boolean
 * through [CoinVMSpecialCollector].
 */
class CoinVMSpecialFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A fresh CoinVMSpecialCollector wraps the downstream on every collect, so two collectors
        // never share one.
        upstream.collect(
            CoinVMSpecialCollector(collector)
        )
    }
}
