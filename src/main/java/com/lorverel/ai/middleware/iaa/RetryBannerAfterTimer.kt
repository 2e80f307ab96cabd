/*
 * Re-requests the banner using whatever force-refresh flag the coordinator currently holds.
 */
package com.lorverel.ai.middleware.iaa

internal suspend fun retryBannerAfterTimer(impl: IaaBannerAdCoordinatorImpl) {
    val forceRefresh = impl.retryForceRefresh
    impl.requestBanner(forceRefresh)
}
