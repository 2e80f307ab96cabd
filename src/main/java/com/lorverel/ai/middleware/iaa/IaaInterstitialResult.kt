/*
 * Outcomes of trying to show an interstitial ad; being sealed, callers can branch exhaustively,
 * and unavailable is kept apart from not-ready, though both carry an optional scene state.
 */
package com.lorverel.ai.middleware.iaa

sealed class IaaInterstitialResult {
    /**
     * 广告已展示。
     */
    data class Shown(val session: IaaAdSession) : IaaInterstitialResult()

    /**
     * 广告不可用。
     */
    data class Unavailable(val state: IaaSceneState?) : IaaInterstitialResult()

    /**
     * 广告未就绪。
     */
    data class NotReady(val state: IaaSceneState?) : IaaInterstitialResult()

    /**
     * 广告失败，附带错误信息和可选错误码。
     */
    data class AdFailed(val message: String, val code: Int? = null) : IaaInterstitialResult()
}
