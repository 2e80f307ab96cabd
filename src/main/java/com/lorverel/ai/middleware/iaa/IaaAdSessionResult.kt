/*
 * Carries one ad session's outcome, as returned by IaaBackend.getAdSession: id, scene and status
 * are required, while reward, daily-quota and failure details default to null when absent.
 */
package com.lorverel.ai.middleware.iaa

data class IaaAdSessionResult(
    val sessionId: String,
    val scene: IaaScene,
    val status: IaaAdSessionStatus,
    val rewardKind: IaaRewardKind? = null,
    val deliveryMode: IaaRewardDeliveryMode? = null,
    val rewardAmount: Long? = null,
    val rewardCoins: Int? = null,
    val watchedToday: Int? = null,
    val dailyLimit: Int? = null,
    val remainingTimes: Int? = null,
    val nextResetAtMs: Long? = null,
    val failureCode: String? = null,
    val failureMessage: String? = null,
    val message: String? = null,
)
