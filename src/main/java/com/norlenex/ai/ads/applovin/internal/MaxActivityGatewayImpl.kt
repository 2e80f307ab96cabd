/*
 * Implements the activity-scoped ad gateway on top of MAX by routing every interstitial and
 * rewarded call to a manager chosen per ad unit. Each public method picks its key as adUnitId, or
 * slotKey when adUnitId is null. It then looks up or creates a manager in one of two maps under a
 * shared lock, so repeated calls for the same unit reuse the same ad, status flow and paid-event
 * stream. The consent and privacy methods answer with fixed values.
 */
package com.norlenex.ai.ads.applovin.internal

import android.app.Activity
import com.norlenex.ai.ads.applovin.MaxAdFactory
import com.norlenex.ai.mobile.ads.export.AdsActivityGateway
import com.norlenex.ai.mobile.ads.export.data.AdsPrivacyOptionsRequirement
import com.norlenex.ai.mobile.ads.export.data.AdsPrivacyOptionsResult
import com.norlenex.ai.mobile.ads.export.data.AdsServerSideVerificationModel
import com.norlenex.ai.mobile.ads.export.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class MaxActivityGatewayImpl(
    private val activity: Activity
) : AdsActivityGateway {

    /**
     * Managers are created lazily and kept for the gateway's lifetime; their keys are trimmed ad
     * unit IDs or the fallback key.
     */
    private val interstitialManagers = linkedMapOf<String, MaxInterstitialAdManager>()
    private val rewardedManagers = linkedMapOf<String, MaxRewardedAdManager>()
    /**
     * Guards both maps, since suspend calls and flow-getter calls may arrive from different
     * threads.
     */
    private val lock = Any()

    override suspend fun prepareInterstitialAdRequest(
        adUnitId: String?,
        slotKey: String?
    ) {
        // slotKey is used only when adUnitId is null. An adUnitId of "  " wins over any slotKey,
        // trims to empty and lands on the fallback manager.
        interstitialManagerFor(adUnitId ?: slotKey).prepareInterstitialAdRequest()
    }

    override suspend fun showInterstitialAd(
        adUnitId: String?,
        slotKey: String?
    ) {
        interstitialManagerFor(adUnitId ?: slotKey).showInterstitialAd(activity)
    }

    override fun getInterstitialAdStatusFlow(
        adUnitId: String?,
        slotKey: String?
    ): StateFlow<AdsStatus> =
        interstitialManagerFor(adUnitId ?: slotKey).statusFlow

    override fun getInterstitialAdPaidEvents(
        adUnitId: String?,
        slotKey: String?
    ): Flow<AdsStatus.Paid> =
        interstitialManagerFor(adUnitId ?: slotKey).paidEvents

    override fun getInterstitialAdNetwork(
        adUnitId: String?,
        slotKey: String?
    ): String? =
        interstitialManagerFor(adUnitId ?: slotKey).loadedAdNetwork

    override fun resetInterstitialAdStatus(
        adUnitId: String?,
        slotKey: String?
    ) {
        interstitialManagerFor(adUnitId ?: slotKey).resetInterstitialAdStatus()
    }

    override suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?
    ) {
        // Only customData is passed at load time; userId is applied just before showing.
        rewardedManagerFor(adUnitId ?: slotKey).prepareRewardedAdRequest(verificationModel.customData)
    }

    override suspend fun showSingleRewardedAd(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?
    ) {
        // A blank userId skips the call, so any identifier set earlier stays in place rather than
        // being cleared.
        verificationModel.userId.takeIf(String::isNotBlank)?.let { userId ->
            MaxAdFactory.setUserIdentifier(activity.applicationContext, userId)
        }
        rewardedManagerFor(adUnitId ?: slotKey).showRewardedAd(activity, verificationModel.customData)
    }

    override fun getRewardedAdStatusFlow(
        adUnitId: String?,
        slotKey: String?
    ): StateFlow<AdsStatus> =
        rewardedManagerFor(adUnitId ?: slotKey).statusFlow

    override fun getRewardedAdPaidEvents(
        adUnitId: String?,
        slotKey: String?
    ): Flow<AdsStatus.Paid> =
        rewardedManagerFor(adUnitId ?: slotKey).paidEvents

    override fun getRewardedAdNetwork(
        adUnitId: String?,
        slotKey: String?
    ): String? =
        rewardedManagerFor(adUnitId ?: slotKey).loadedAdNetwork

    override fun resetRewardedAdStatus(
        adUnitId: String?,
        slotKey: String?
    ) {
        rewardedManagerFor(adUnitId ?: slotKey).resetRewardedAdStatus()
    }

    /**
     * No consent flow runs here: privacy options are never required, and ads may always be
     * requested.
     */
    override suspend fun refreshPrivacyOptionsRequirement(): AdsPrivacyOptionsRequirement =
        AdsPrivacyOptionsRequirement.NotRequired

    override suspend fun showPrivacyOptionsForm(): AdsPrivacyOptionsResult =
        AdsPrivacyOptionsResult.NotRequired

    override suspend fun refreshConsentAndCanRequestAds(): Boolean = true

    override suspend fun showConsentFormIfRequired(): AdsPrivacyOptionsResult =
        AdsPrivacyOptionsResult.NotRequired

    private fun interstitialManagerFor(adUnitId: String?): MaxInterstitialAdManager {
        // Worked example: " abc " and "abc" both resolve to "abc" and share one manager, while
        // null or whitespace-only IDs go to the fallback manager.
        val resolvedAdUnitId = adUnitId
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?: return fallbackInterstitialManager()
        return synchronized(lock) {
            // Running getOrPut inside the lock means two concurrent first calls for one unit get
            // the same manager rather than two separate ads.
            interstitialManagers.getOrPut(resolvedAdUnitId) {
                MaxInterstitialAdManager(resolvedAdUnitId)
            }
        }
    }

    private fun fallbackInterstitialManager(): MaxInterstitialAdManager =
        synchronized(lock) {
            interstitialManagers.getOrPut(MAX_FALLBACK_KEY) {
                MaxInterstitialAdManager(MAX_FALLBACK_KEY)
            }
        }

    private fun rewardedManagerFor(adUnitId: String?): MaxRewardedAdManager {
        val resolvedAdUnitId = adUnitId
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?: return fallbackRewardedManager()
        return synchronized(lock) {
            rewardedManagers.getOrPut(resolvedAdUnitId) {
                MaxRewardedAdManager(resolvedAdUnitId)
            }
        }
    }

    private fun fallbackRewardedManager(): MaxRewardedAdManager =
        synchronized(lock) {
            rewardedManagers.getOrPut(MAX_FALLBACK_KEY) {
                MaxRewardedAdManager(MAX_FALLBACK_KEY)
            }
        }

    private companion object {
        /**
         * Both fallback methods use this one key, but they write to separate maps, so the
         * interstitial and rewarded fallbacks never collide.
         */
        const val MAX_FALLBACK_KEY = "max_interstitial_fallback"
    }
}
