/*
 * Holds BannerAdManager instances by slot key, with lock guarding the map and a volatile last-used
 * key.
 */
package com.lorverel.ai.mobile.ads

import com.lorverel.ai.mobile.ads.internal.BannerAdManager

/**
 * Banner 广告的槽位缓存，结构与 [RewardedAdSlots] / [InterstitialAdSlots] 相同。
 */
class BannerAdSlots {
    internal val lock = Any()
    internal val slots = mutableMapOf<String, BannerAdManager>()

    @Volatile
    internal var lastUsedKey: String? = null
}
