package com.lorverel.ai.middleware.iaa

/**
 * Rewarded-ad session for a scene: provider ad unit, SSV custom data, expiry,
 * and optional reward and daily-limit details.
 */
data class IaaAdSession(
    val sessionId: String,
    val scene: IaaScene,
    val clientTraceId: String,
    val provider: IaaProvider = IaaProvider.Admob,
    val rewardedAdUnitId: String,
    val ssvCustomData: String,
    val expiresAtMs: Long,
    val rewardKind: IaaRewardKind? = null,
    val deliveryMode: IaaRewardDeliveryMode? = null,
    val rewardAmount: Long? = null,
    val watchedToday: Int? = null,
    val dailyLimit: Int? = null,
    val remainingTimes: Int? = null,
    val nextResetAtMs: Long? = null,
)
