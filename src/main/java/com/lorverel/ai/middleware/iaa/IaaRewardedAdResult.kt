/*
 * Possible outcomes of showing a rewarded ad: a reward confirmed or failed with its session
 * result, a pending check by session id, an ad error, or unavailability.
 */
package com.lorverel.ai.middleware.iaa

sealed class IaaRewardedAdResult {
    data class RewardConfirmed(val sessionResult: IaaAdSessionResult) : IaaRewardedAdResult()
    data class ServerFailed(val sessionResult: IaaAdSessionResult) : IaaRewardedAdResult()
    data class ServerPending(val sessionId: String) : IaaRewardedAdResult()
    data class AdFailed(val message: String, val code: Int? = null) : IaaRewardedAdResult()
    data class Unavailable(val state: IaaSceneState?) : IaaRewardedAdResult()
}
