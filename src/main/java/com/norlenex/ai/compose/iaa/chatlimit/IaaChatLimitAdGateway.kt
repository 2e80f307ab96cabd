/*
 * Contract for the chat-limit ad backend: suspend calls query an offer, preload or show ads and
 * refresh a reward, each returning a typed result, plus a close method.
 */
package com.norlenex.ai.compose.iaa.chatlimit

interface IaaChatLimitAdGateway {
    fun onRewardedEntryShown(isReady: Boolean)

    suspend fun queryOffer(extraParams: Map<String, String>): IaaChatLimitAdOffer

    suspend fun preloadRewardedAd(extraParams: Map<String, String>): IaaChatLimitPreloadResult

    suspend fun showRewardedAd(extraParams: Map<String, String>): IaaChatLimitAdResult

    suspend fun showInterstitialAd(extraParams: Map<String, String>): IaaChatLimitAdResult

    suspend fun refreshReward(sessionId: String): IaaChatLimitAdResult

    fun close()
}
