/*
 * Collects one unit id's interstitial paid events into a RevenueCaptureCollector, suspending for
 * as long as that event flow stays open or until cancelled.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import kotlinx.coroutines.CoroutineScope

internal class RevenueCaptureLambda(
    private val gateway: AdsActivityGateway,
    private val unitId: String,
    private val coordinator: IaaInterstitialAdCoordinatorImpl,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit = gateway.getInterstitialAdPaidEvents(unitId)
        .collect(RevenueCaptureCollector(coordinator, unitId))
}
