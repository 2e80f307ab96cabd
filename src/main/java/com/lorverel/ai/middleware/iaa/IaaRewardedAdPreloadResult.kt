/*
 * Possible outcomes of preparing a rewarded ad: a ready session, an ad error, or an unavailable
 * scene.
 */
package com.lorverel.ai.middleware.iaa

sealed class IaaRewardedAdPreloadResult {
    data class Prepared(val session: IaaAdSession) : IaaRewardedAdPreloadResult()
    data class AdFailed(val message: String, val code: Int? = null) : IaaRewardedAdPreloadResult()
    data class Unavailable(val state: IaaSceneState?) : IaaRewardedAdPreloadResult()
}
