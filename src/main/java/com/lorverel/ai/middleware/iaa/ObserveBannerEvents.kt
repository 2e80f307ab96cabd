/*
 * Collects banner events for one ad unit under the coordinator's slot key until cancelled, and
 * turns any other collection error into a reported request failure.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway

import java.util.concurrent.CancellationException

internal suspend fun observeBannerEvents(
    gateway: AdsActivityGateway,
    adUnitId: String,
    impl: IaaBannerAdCoordinatorImpl,
) {
    try {
        gateway.getBannerAdEvents(adUnitId, IaaBannerAdCoordinatorImpl.SLOT_KEY).collect(
            BannerEventCollector(impl),
        )
    } catch (cancellation: CancellationException) {
        // Rethrown so that coroutine cancellation ends observation rather than being reported as a
        // failure.
        throw cancellation
    } catch (error: Throwable) {
        impl.onRequestFailure(
            error.message ?: "Banner event observation failed.",
            -11001,
        )
    }
}
