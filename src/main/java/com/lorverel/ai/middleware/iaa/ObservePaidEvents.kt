/*
 * Forwards paid events for one ad unit with their provider; cancellation propagates, while any
 * other error quietly ends collection.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway

import java.util.concurrent.CancellationException

internal suspend fun observePaidEvents(
    gateway: AdsActivityGateway,
    adUnitId: String,
    impl: IaaBannerAdCoordinatorImpl,
    provider: IaaProvider,
) {
    try {
        gateway.getBannerAdPaidEventFlow(adUnitId, IaaBannerAdCoordinatorImpl.SLOT_KEY).collect(
            BannerPaidEventCollector(impl, provider, adUnitId),
        )
    } catch (cancellation: CancellationException) {
        // Rethrown so that the catch-all below cannot swallow cancellation.
        throw cancellation
    } catch (_: Throwable) {
        // Paid event observation is best-effort.
    }
}
