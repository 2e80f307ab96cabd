/*
 * Advances the retry state past a refresh, then requests a new banner with forced refresh.
 */
package com.lorverel.ai.middleware.iaa

internal suspend fun refreshBannerAfterTimer(impl: IaaBannerAdCoordinatorImpl) {
    impl.retryState = impl.retryState.afterRefresh()
    impl.requestBanner(forceRefresh = true)
}
