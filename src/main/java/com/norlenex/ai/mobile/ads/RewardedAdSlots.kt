package com.norlenex.ai.mobile.ads

import com.norlenex.ai.mobile.ads.internal.RewardedAdManager

/**
 * 激励视频广告槽位注册表。
 *
 * 由宿主通过 [AdMobFactory.createRewardedAdSlots] 创建，
 * 传入 [AdMobFactory.createActivityGateway]。
 */
class RewardedAdSlots {
    /**
     * Hold lock around all access to slots. lastUsedKey is volatile and stays null until the first
     * hit.
     */
    internal val lock = Any()
    internal val slots = mutableMapOf<String, RewardedAdManager>()

    /**
     * 最后一次成功命中的 slotKey（用于 show 时优先复用）。
     */
    @Volatile
    internal var lastUsedKey: String? = null
}
