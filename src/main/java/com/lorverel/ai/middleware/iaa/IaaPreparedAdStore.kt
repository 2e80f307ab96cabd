/*
 * Holds two parallel sets of state, one for rewarded ads and one for interstitial ads. Each set
 * has its own mutex, a map of prepared ads keyed by string, and a map of pending preload deferreds
 * keyed by a preload key. The class has no logic of its own, so locking and map changes are left
 * to the code that uses these internal members.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex

/**
 * @ingroup mIaa_middleware
 *
 * In-memory storage for prepared rewarded and interstitial ads and their in-flight preloads.
 */
class IaaPreparedAdStore {
    internal val preloadMutex = Mutex()
    internal val preparedRewardedAds = mutableMapOf<String, PreparedRewardedAd>()
    internal val inFlightPreloads = mutableMapOf<PreloadKey, CompletableDeferred<IaaRewardedAdPreloadResult>>()
    internal val interstitialPreloadMutex = Mutex()
    internal val preparedInterstitialAds = mutableMapOf<String, PreparedInterstitialAd>()
    internal val inFlightInterstitialPreloads =
        mutableMapOf<InterstitialPreloadKey, CompletableDeferred<IaaInterstitialPreloadResult>>()
}
