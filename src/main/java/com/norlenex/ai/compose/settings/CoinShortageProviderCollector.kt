/*
 * Maps each upstream debug state to the CoinShortage provider override, emitting Admob when no
 * override exists.
 */
package com.norlenex.ai.compose.settings

import com.lorverel.ai.middleware.iaa.IaaMockDebugState
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.flow.FlowCollector

private class CoinShortageProviderCollector<T>(
    private val collector: FlowCollector<IaaProvider>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: any value that is not an IaaMockDebugState throws ClassCastException.
        val state = value as IaaMockDebugState
        collector.emit(
            state.providerOverrides[IaaScene.CoinShortage] ?: IaaProvider.Admob,
        )
    }
}
