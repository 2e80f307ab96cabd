/*
 * Declares the contract callers use for ad consent and ad display. Suspend calls refresh consent
 * state, show consent or privacy forms, and prepare or show rewarded and interstitial ads. Plain
 * calls expose ad status as a StateFlow, paid events as a Flow, and the serving network name.
 * Every ad method takes an optional adUnitId and slotKey, both defaulting to null, so one
 * implementation can serve several slots through the same calls.
 */
package com.norlenex.ai.mobile.ads.export

import com.norlenex.ai.mobile.ads.export.data.AdsPrivacyOptionsRequirement
import com.norlenex.ai.mobile.ads.export.data.AdsPrivacyOptionsResult
import com.norlenex.ai.mobile.ads.export.data.AdsServerSideVerificationModel
import com.norlenex.ai.mobile.ads.export.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AdsActivityGateway {
    suspend fun refreshConsentAndCanRequestAds(): Boolean
    suspend fun refreshPrivacyOptionsRequirement(): AdsPrivacyOptionsRequirement
    suspend fun showConsentFormIfRequired(): AdsPrivacyOptionsResult
    suspend fun showPrivacyOptionsForm(): AdsPrivacyOptionsResult
    /**
     * Rewarded ads are the only ads that carry a verification model, and the prepare and show
     * calls both take the same model type.
     */
    suspend fun showSingleRewardedAd(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String? = null,
        slotKey: String? = null
    )

    suspend fun showInterstitialAd(
        adUnitId: String? = null,
        slotKey: String? = null
    )

    suspend fun prepareInterstitialAdRequest(
        adUnitId: String? = null,
        slotKey: String? = null
    )

    suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String? = null,
        slotKey: String? = null
    )

    fun getRewardedAdStatusFlow(
        adUnitId: String? = null,
        slotKey: String? = null
    ): StateFlow<AdsStatus>

    fun getInterstitialAdStatusFlow(
        adUnitId: String? = null,
        slotKey: String? = null
    ): StateFlow<AdsStatus>

    /**
     * Reset calls do not suspend, unlike prepare and show, so they can run outside a coroutine.
     */
    fun resetRewardedAdStatus(
        adUnitId: String? = null,
        slotKey: String? = null
    )

    fun resetInterstitialAdStatus(
        adUnitId: String? = null,
        slotKey: String? = null
    )

    fun getRewardedAdPaidEvents(
        adUnitId: String? = null,
        slotKey: String? = null
    ): Flow<AdsStatus.Paid>

    fun getInterstitialAdPaidEvents(
        adUnitId: String? = null,
        slotKey: String? = null
    ): Flow<AdsStatus.Paid>

    fun getRewardedAdNetwork(
        adUnitId: String? = null,
        slotKey: String? = null
    ): String

    fun getInterstitialAdNetwork(
        adUnitId: String? = null,
        slotKey: String? = null
    ): String
}
