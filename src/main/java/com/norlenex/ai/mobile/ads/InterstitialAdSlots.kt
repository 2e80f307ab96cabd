package com.norlenex.ai.mobile.ads

import com.norlenex.ai.mobile.ads.internal.InterstitialAdManager

/**
 * 插屏广告槽位注册表。
 *
 * 与 [RewardedAdSlots] 结构一致，由宿主通过 [AdMobFactory.createInterstitialAdSlots] 创建，
 * 传入 [AdMobFactory.createActivityGateway]。
 */
class InterstitialAdSlots {
    /**
     * Hold lock for every read or write of slots, because mutableMapOf is not thread-safe.
     */
    internal val lock = Any()
    internal val slots = mutableMapOf<String, InterstitialAdManager>()

    /**
     * 最后一次成功命中的 slotKey（用于 show 时优先复用）。
     */
    @Volatile
    internal var lastUsedKey: String? = null
}
