/*
 * Outcomes of preloading an interstitial ad: a prepared session to show later, unavailability with
 * an optional scene state, or a failure message with an optional code.
 */
package com.lorverel.ai.middleware.iaa

sealed class IaaInterstitialPreloadResult {
    /**
     * 插屏广告已预加载，持有对应会话
     */
    data class Prepared(val session: IaaAdSession) : IaaInterstitialPreloadResult()

    /**
     * 广告不可用
     */
    data class Unavailable(val state: IaaSceneState?) : IaaInterstitialPreloadResult()

    /**
     * 广告失败，附带错误信息和可选错误码
     */
    data class AdFailed(val message: String, val code: Int? = null) : IaaInterstitialPreloadResult()
}
