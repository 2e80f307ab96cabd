/*
 * Maps each upstream debug state to the InterstitialChatExit provider override, emitting
 * AppLovinMax when that scene has no override.
 */
package com.norlenex.ai.compose.settings

import com.lorverel.ai.middleware.iaa.IaaMockDebugState
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.flow.FlowCollector

private class InterstitialChatExitProviderCollector<T>(
    private val collector: FlowCollector<IaaProvider>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value of any other type fails this cast with ClassCastException.
        val state = value as IaaMockDebugState
        collector.emit(
            state.providerOverrides[IaaScene.InterstitialChatExit] ?: IaaProvider.AppLovinMax,
        )
    }
}
