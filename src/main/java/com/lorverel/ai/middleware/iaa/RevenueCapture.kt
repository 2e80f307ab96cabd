package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway

/** Collects paid events for a unit until the flow completes or the caller cancels the coroutine. */
internal suspend fun captureRevenue(
    gateway: AdsActivityGateway,
    unitId: String,
    coordinator: IaaRewardedAdCoordinatorImpl,
) {
    // One collector serves the whole flow and looks up the unit's context again for every paid
    // event.
    gateway.getRewardedAdPaidEvents(unitId).collect(RewardedRevenueCaptureCollector(coordinator, unitId))
}
