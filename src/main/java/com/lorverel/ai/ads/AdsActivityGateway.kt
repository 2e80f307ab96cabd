/*
 * Defines one ad provider's gateway, covering interstitial and rewarded ads, the consent and
 * privacy-options forms, and banners. Each ad call takes an optional adUnitId and slotKey, both
 * null by default. Progress is reported through a StateFlow of AdsStatus, and paid events come on
 * a separate Flow. The banner members all have default bodies, so a provider without banners only
 * has to implement the interstitial, rewarded and consent members.
 */
package com.lorverel.ai.ads

import android.view.ViewGroup

import com.lorverel.ai.ads.data.AdsAdInfo
import com.lorverel.ai.ads.data.AdsBannerAdSnapshot
import com.lorverel.ai.ads.data.AdsBannerEvent
import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement
import com.lorverel.ai.ads.data.AdsPrivacyOptionsResult
import com.lorverel.ai.ads.data.AdsServerSideVerificationModel
import com.lorverel.ai.ads.data.AdsStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

interface AdsActivityGateway {
    /**
     * True while this provider may be asked for ads (consent allows it and its SDK has started).
     */
    val isReadyForAdRequests: Boolean

    /**
     * isReadyForAdRequests as a flow: the current value first, then each change.
     */
    val adRequestReadiness: Flow<Boolean>

    /**
     * Suspends while the interstitial is prepared; its progress shows up in the StateFlow from
     * getInterstitialAdStatusFlow for the same adUnitId and slotKey.
     */
    suspend fun prepareInterstitialAdRequest(
        adUnitId: String? = null,
        slotKey: String? = null,
    )
    suspend fun showInterstitialAd(
        adUnitId: String? = null,
        slotKey: String? = null,
    )
    /**
     * Being a StateFlow, it always holds a current AdsStatus, so a new collector gets the latest
     * state at once.
     */
    fun getInterstitialAdStatusFlow(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): StateFlow<AdsStatus>
    fun getInterstitialAdPaidEvents(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Flow<AdsStatus.Paid>
    /**
     * Nullable, so callers must handle the case where no network name is available.
     */
    fun getInterstitialAdNetwork(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): String?
    fun resetInterstitialAdStatus(
        adUnitId: String? = null,
        slotKey: String? = null,
    )

    /**
     * Unlike the interstitial calls, both rewarded prepare and show require an
     * AdsServerSideVerificationModel.
     */
    suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String? = null,
        slotKey: String? = null,
    )
    suspend fun showSingleRewardedAd(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String? = null,
        slotKey: String? = null,
    )
    fun getRewardedAdStatusFlow(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): StateFlow<AdsStatus>
    fun getRewardedAdPaidEvents(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Flow<AdsStatus.Paid>
    fun getRewardedAdNetwork(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): String?
    fun resetRewardedAdStatus(
        adUnitId: String? = null,
        slotKey: String? = null,
    )

    /**
     * Returns a Boolean from the consent refresh.
     */
    suspend fun refreshConsentAndCanRequestAds(): Boolean

    suspend fun refreshPrivacyOptionsRequirement(): AdsPrivacyOptionsRequirement

    suspend fun showConsentFormIfRequired(): AdsPrivacyOptionsResult

    suspend fun showPrivacyOptionsForm(): AdsPrivacyOptionsResult

    /**
     * The default throws UnsupportedOperationException, and so do getBannerAdStatusFlow and
     * getBannerAdPaidEvents. By contrast, detachBannerAd and resetBannerAdStatus default to doing
     * nothing, so callers of a gateway without banners fail only on prepare and on those two
     * flows.
     */
    suspend fun prepareBannerAdRequest(
        container: ViewGroup,
        adUnitId: String? = null,
        slotKey: String? = null,
        forceRefresh: Boolean = false,
    ) { throw UnsupportedOperationException("Banner ads are not supported by this gateway.") }

    fun detachBannerAd(adUnitId: String? = null, slotKey: String? = null) {}

    fun getBannerAdStatusFlow(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): StateFlow<AdsStatus> { throw UnsupportedOperationException("Banner ads are not supported by this gateway.") }

    fun getBannerAdPaidEvents(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Flow<AdsStatus.Paid> { throw UnsupportedOperationException("Banner ads are not supported by this gateway.") }

    fun resetBannerAdStatus(
        adUnitId: String? = null,
        slotKey: String? = null,
    ) {}

    /**
     * The default emptyFlow completes at once without emitting, so a collector simply finishes.
     */
    fun getBannerAdEvents(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Flow<AdsBannerEvent> = emptyFlow()

    fun getBannerAdPaidEventFlow(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Flow<AdsBannerPaidEvent> = emptyFlow()

    /** By default only resets the banner status for [adUnitId] / [slotKey]. */
    fun clearBannerAdCache(
        adUnitId: String? = null,
        slotKey: String? = null,
    ) { resetBannerAdStatus(adUnitId, slotKey) }

    /**
     * Defaults to false, so a gateway that does not override this never reports a banner as
     * reusable.
     */
    fun canReuseBannerAd(
        container: ViewGroup,
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Boolean = false

    /**
     * Returns null by default, meaning no ad info; getBannerAdRefreshDelayMs and
     * getBannerAdSnapshot also default to null.
     */
    fun getBannerAdInfo(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): AdsAdInfo? = null

    fun getBannerAdRefreshDelayMs(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): Long? = null

    fun getBannerAdSnapshot(
        adUnitId: String? = null,
        slotKey: String? = null,
    ): AdsBannerAdSnapshot? = null
}
