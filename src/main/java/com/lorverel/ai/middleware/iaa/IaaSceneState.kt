/*
 * Holds the advertising state of one scene: whether it is enabled, whether an ad can be shown,
 * daily watch counts, and optional reward, ad-unit, rejection and reset details. The disabled
 * factory builds the unavailable case. It forces enabled and canShow to false and requires a
 * reason, while copying through whatever counters and reward details the caller has.
 */
package com.lorverel.ai.middleware.iaa

/**
 * Only scene, enabled, canShow, watchedToday and dailyLimit are required; every other field
 * defaults to null, so callers set only what applies to the scene.
 */
data class IaaSceneState(
    val scene: IaaScene,
    val enabled: Boolean,
    val canShow: Boolean,
    val watchedToday: Int,
    val dailyLimit: Int,
    val adPlatform: IaaProvider? = null,
    val remainingTimes: Int? = null,
    val rewardKind: IaaRewardKind? = null,
    val deliveryMode: IaaRewardDeliveryMode? = null,
    val rewardAmount: Long? = null,
    val rewardCoins: Int? = null,
    val reduceSeconds: Int? = null,
    val rewardedAdUnitId: String? = null,
    val bannerAdUnitId: String? = null,
    val reason: IaaUnavailableReason? = null,
    val rejectCode: String? = null,
    val rejectMessage: String? = null,
    val resetAtMs: Long? = null,
) {
    companion object {
        /**
         * Both counters default to zero, so a caller with no quota data gets a state reporting
         * zero watched out of a limit of zero.
         */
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
            bannerAdUnitId: String? = null,
            rejectCode: String? = null,
            rejectMessage: String? = null,
            resetAtMs: Long? = null,
        ): IaaSceneState {
            // There is no adPlatform parameter here, so a disabled state always carries a null
            // provider.
            return IaaSceneState(
                scene = scene,
                enabled = false,
                canShow = false,
                watchedToday = watchedToday,
                dailyLimit = dailyLimit,
                remainingTimes = remainingTimes,
                rewardKind = rewardKind,
                deliveryMode = deliveryMode,
                rewardAmount = rewardAmount,
                rewardCoins = rewardCoins,
                reduceSeconds = reduceSeconds,
                rewardedAdUnitId = rewardedAdUnitId,
                bannerAdUnitId = bannerAdUnitId,
                reason = reason,
                rejectCode = rejectCode,
                rejectMessage = rejectMessage,
                resetAtMs = resetAtMs,
            )
        }
    }
}
