package com.lorverel.ai.middleware.iaa

/**
 * 场景级配置。
 */
data class IaaSceneConfig(
    val scene: IaaScene,
    val enabled: Boolean = true,
    val dailyLimit: Int = 0,
    val rewardCoins: Int? = null,
    val reduceSeconds: Int? = null,
    val rewardedAdUnitId: String? = null,
    val bannerAdUnitId: String? = null
)
