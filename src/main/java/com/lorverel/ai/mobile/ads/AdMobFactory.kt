/*
 * Builds the AdMob-backed ad objects: one SDK proxy, three kinds of slot caches, and an activity
 * gateway that is wired to all of them. Callers create the proxy and slots first, then pass them
 * into createActivityGateway.
 */
package com.lorverel.ai.mobile.ads

import android.app.Activity
import android.content.Context
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.mobile.ads.internal.AdMobActivityGatewayImpl
import com.lorverel.ai.mobile.ads.internal.AdsSdkProxyImpl

object AdMobFactory {
    fun createSdkProxy(context: Context, adsConfig: AdsConfig): AdsSdkProxy {
        return AdsSdkProxyImpl(context, adsConfig)
    }

    /**
     * Each call returns a new, empty cache, so callers must keep one instance and reuse it for the
     * cached managers to be shared.
     */
    fun createRewardedAdSlots(): RewardedAdSlots = RewardedAdSlots()

    fun createInterstitialAdSlots(): InterstitialAdSlots = InterstitialAdSlots()

    fun createBannerAdSlots(): BannerAdSlots = BannerAdSlots()

    /**
     * The gateway only holds the objects it is given; passing the same slot instances each time
     * lets it see managers cached earlier.
     */
    fun createActivityGateway(
        activity: Activity,
        adsConfig: AdsConfig,
        sdkProxy: AdsSdkProxy,
        rewardedAdSlots: RewardedAdSlots,
        interstitialAdSlots: InterstitialAdSlots,
        bannerAdSlots: BannerAdSlots,
    ): AdsActivityGateway {
        return AdMobActivityGatewayImpl(
            activity = activity,
            adsConfig = adsConfig,
            sdkProxy = sdkProxy,
            rewardedAdSlots = rewardedAdSlots,
            interstitialAdSlots = interstitialAdSlots,
            bannerAdSlots = bannerAdSlots
        )
    }
}
