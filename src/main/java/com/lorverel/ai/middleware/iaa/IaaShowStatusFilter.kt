/*
 * Wraps an upstream status flow so its collectors receive only statuses the coordinator considers
 * terminal, with the filtering done by a new IaaShowStatusFilterCollector on each collect.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IaaShowStatusFilter(
    private val flow: Flow<AdsStatus>,
    private val impl: IaaInterstitialAdCoordinatorImpl,
) : Flow<AdsStatus> {
    override suspend fun collect(collector: FlowCollector<AdsStatus>) {
        flow.collect(IaaShowStatusFilterCollector(collector, impl))
    }
}
