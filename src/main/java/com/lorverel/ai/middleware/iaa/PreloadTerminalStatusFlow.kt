/*
 * Forwards a status to the downstream collector only when the coordinator reports it as a
 * preload-terminal status, and drops every other value.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.FlowCollector

internal class PreloadTerminalStatusCollector(
    private val collector: FlowCollector<AdsStatus>,
    private val coordinator: IaaRewardedAdCoordinatorImpl,
) : FlowCollector<AdsStatus> {
    override suspend fun emit(value: AdsStatus) {
        if (coordinator.isPreloadTerminalStatus(value)) {
            collector.emit(value)
        }
    }
}
