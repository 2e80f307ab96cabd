/*
 * Forwards only the statuses that the coordinator deems terminal, keeping upstream order.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IaaRewardedAdTerminalStatusFilter(
    private val upstream: Flow<AdsStatus>,
    private val coordinator: IaaRewardedAdCoordinatorImpl
) : Flow<AdsStatus> {
    override suspend fun collect(collector: FlowCollector<AdsStatus>) {
        // Other statuses are dropped. Collection runs until upstream completes or the downstream,
        // such as first(), stops it.
        upstream.collect { status ->
            if (coordinator.isTerminalRewardedStatus(status)) collector.emit(status)
        }
    }
}
