package com.norlenex.ai.middleware.iaa

/**
 * One scene's availability snapshot.
 *
 * [enabled] is the configuration flag for the scene; [canShow] tells whether an ad
 * may be shown right now.
 */
data class IaaSceneState(
    val scene: IaaScene,
    val enabled: Boolean,
    val canShow: Boolean,
    val watchedToday: Int,
    val dailyLimit: Int,
    /** Provider expected to serve the next reward. */
    val adPlatform: IaaProvider? = null,
    /** Remaining watches today (daily quota), or `null` when unknown. */
    val remainingTimes: Int? = null,
    val rewardKind: IaaRewardKind? = null,
    val deliveryMode: IaaRewardDeliveryMode? = null,
    val rewardAmount: Long? = null,
    val rewardCoins: Int? = null,
    val reduceSeconds: Int? = null,
    val rewardedAdUnitId: String? = null,
    val reason: IaaUnavailableReason? = null,
    val rejectCode: String? = null,
    val rejectMessage: String? = null,
    /** Reset epoch (ms). */
    val resetAtMs: Long? = null,
) {
    /**
     * disabled() always sets enabled and canShow to false and adPlatform to null, whatever is
     * passed. All other fields pass through unchanged, so a disabled state can still carry quota
     * counts, reward details, reject code and message, and the reset time. dailyLimit and
     * watchedToday default to 0; every nullable field defaults to null.
     */
    companion object {
        /** Construct a "fully disabled" state without a status response. */
        fun disabled(
            scene: IaaScene,
            reason: IaaUnavailableReason,
            dailyLimit: Int = 0,
            watchedToday: Int = 0,
            remainingTimes: Int? = null,
            rewardKind: IaaRewardKind? = null,
            deliveryMode: IaaRewardDeliveryMode? = null,
            rewardAmount: Long? = null,
            rewardCoins: Int? = null,
            reduceSeconds: Int? = null,
            rewardedAdUnitId: String? = null,
            rejectCode: String? = null,
            rejectMessage: String? = null,
            resetAtMs: Long? = null,
        ): IaaSceneState = IaaSceneState(
            scene = scene,
            enabled = false,
            canShow = false,
            watchedToday = watchedToday,
            dailyLimit = dailyLimit,
            adPlatform = null,
            remainingTimes = remainingTimes,
            rewardKind = rewardKind,
            deliveryMode = deliveryMode,
            rewardAmount = rewardAmount,
            rewardCoins = rewardCoins,
            reduceSeconds = reduceSeconds,
            rewardedAdUnitId = rewardedAdUnitId,
            reason = reason,
            rejectCode = rejectCode,
            rejectMessage = rejectMessage,
            resetAtMs = resetAtMs,
        )
    }
}
