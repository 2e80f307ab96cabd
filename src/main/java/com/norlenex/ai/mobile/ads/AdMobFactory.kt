/*
 * Creates the ads SDK proxy, the rewarded and interstitial slot registries, and a per-Activity
 * gateway that receives all of them. The factory holds no state, and each call builds a new
 * instance. The host must keep the proxy and slot objects and pass the same ones to every
 * createActivityGateway call if gateways are to use the same registries.
 */
package com.norlenex.ai.mobile.ads

import android.app.Activity
import android.content.Context

import com.norlenex.ai.mobile.ads.export.AdsActivityGateway
import com.norlenex.ai.mobile.ads.export.AdsConfig
import com.norlenex.ai.mobile.ads.export.AdsSdkProxy
import com.norlenex.ai.mobile.ads.internal.AdMobActivityGatewayImpl
import com.norlenex.ai.mobile.ads.internal.AdsSdkProxyImpl

/**
 * AdMob Ads 组件工厂。
 *
 * 宿主只需 import 本类，调用顺序：
 * 1. [createSdkProxy]
 * 2. [createRewardedAdSlots]
 * 3. [createInterstitialAdSlots]
 * 4. [createActivityGateway]（传入 sdkProxy、rewardedAdSlots、interstitialAdSlots）
 */
object AdMobFactory {
    /**
     * 在 App 初始化阶段创建
     */
    fun createSdkProxy(context: Context, adsConfig: AdsConfig): AdsSdkProxy {
        return AdsSdkProxyImpl(context, adsConfig)
    }

    fun createRewardedAdSlots(): RewardedAdSlots {
        // Each call returns a separate, empty registry with its own lock.
        return RewardedAdSlots()
    }

    /** 创建插屏广告槽位（与 [createRewardedAdSlots] 并列调用） */
    fun createInterstitialAdSlots(): InterstitialAdSlots {
        return InterstitialAdSlots()
    }

    /**
     * 在 Activity 级别创建（传入当前 Activity）
     */
    fun createActivityGateway(
        activity: Activity,
        adsConfig: AdsConfig,
        sdkProxy: AdsSdkProxy,
        rewardedAdSlots: RewardedAdSlots,
        interstitialAdSlots: InterstitialAdSlots,
    ): AdsActivityGateway {
        // Returns a new gateway on every call; it is linked to other gateways only through the
        // objects passed in.
        return AdMobActivityGatewayImpl(
            activity, adsConfig, sdkProxy, rewardedAdSlots, interstitialAdSlots,
        )
    }
}
