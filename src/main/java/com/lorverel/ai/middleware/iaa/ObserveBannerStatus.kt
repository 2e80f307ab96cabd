/*
 * Collects banner ad status updates for one ad unit into the coordinator, reporting any other
 * failure as a request failure.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import java.util.concurrent.CancellationException

internal suspend fun observeBannerStatus(
    gateway: AdsActivityGateway,
    adUnitId: String,
    impl: IaaBannerAdCoordinatorImpl,
) {
    try {
        gateway.getBannerAdStatusFlow(
            adUnitId = adUnitId,
            slotKey = IaaBannerAdCoordinatorImpl.SLOT_KEY,
        ).collect { status ->
            impl.onStatus(status)
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation stops collection and is not reported as a
        // failure.
        throw e
    } catch (e: Throwable) {
        impl.onRequestFailure(
            e.message ?: "Banner status observation failed.",
            -11001,
        )
    }
}
