/*
 * Relays each paid banner event to the coordinator's onPaidEvent, tagged with the provider and ad
 * unit fixed when the collector was built.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsBannerPaidEvent

import kotlinx.coroutines.flow.FlowCollector

internal class BannerPaidEventCollector(
    private val impl: IaaBannerAdCoordinatorImpl,
    private val provider: IaaProvider,
    private val adUnitId: String,
) : FlowCollector<AdsBannerPaidEvent> {
    override suspend fun emit(event: AdsBannerPaidEvent) {
        impl.onPaidEvent(provider, adUnitId, event)
    }
}
