/*
 * Passes an emitted status downstream only when the coordinator's isTerminalShowStatus accepts it,
 * and drops every other status without signalling anything.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus

import kotlinx.coroutines.flow.FlowCollector

internal class IaaShowStatusFilterCollector(
    private val collector: FlowCollector<AdsStatus>,
    private val impl: IaaInterstitialAdCoordinatorImpl,
) : FlowCollector<AdsStatus> {
    override suspend fun emit(value: AdsStatus) {
        if (impl.isTerminalShowStatus(value)) {
            collector.emit(value)
        }
    }
}
