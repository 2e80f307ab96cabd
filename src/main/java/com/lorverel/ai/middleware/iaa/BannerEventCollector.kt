/*
 * Forwards every banner event it collects straight to the coordinator's onBannerEvent, with no
 * filtering or state of its own.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsBannerEvent

import kotlinx.coroutines.flow.FlowCollector

internal class BannerEventCollector(
    private val impl: IaaBannerAdCoordinatorImpl,
) : FlowCollector<AdsBannerEvent> {
    override suspend fun emit(event: AdsBannerEvent) {
        impl.onBannerEvent(event)
    }
}
