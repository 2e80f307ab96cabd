/*
 * Adapts AppLovin MAX ad managers to the AdsActivityGateway interface for one Activity.
 * Interstitial and rewarded managers are created lazily, one per normalized ad unit id, in maps
 * guarded by a single lock. Banner managers come from the MaxBannerAdSlots store and are reached
 * only through MaxBannerGatewayLifecycle.ifActive, which lets them fall back to defaults once the
 * gateway is destroyed. The gateway registers for application lifecycle callbacks when
 * constructed. When its own activity is destroyed, it detaches its banners under its owner token
 * and unregisters. Consent and privacy calls return fixed not-required answers, and readiness
 * mirrors MaxAdFactory.sdkInitializedFlow.
 */
package com.lorverel.ai.ads.applovin.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.applovin.MaxAdFactory
import com.lorverel.ai.ads.applovin.MaxBannerAdSlots
import com.lorverel.ai.ads.data.AdsAdInfo
import com.lorverel.ai.ads.data.AdsBannerAdSnapshot
import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement
import com.lorverel.ai.ads.data.AdsPrivacyOptionsResult
import com.lorverel.ai.ads.data.AdsServerSideVerificationModel
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

internal class MaxActivityGatewayImpl(
    private val activity: Activity,
    bannerAdSlots: MaxBannerAdSlots,
) : AdsActivityGateway,
    Application.ActivityLifecycleCallbacks {

    /**
     * Keys are trimmed, non-empty ad unit ids or MAX_FALLBACK_KEY, and entries are never removed.
     * Every read and write happens inside synchronized(lock).
     */
    private val interstitialManagers = LinkedHashMap<String, MaxInterstitialAdManager>()
    private val rewardedManagers = LinkedHashMap<String, MaxRewardedAdManager>()
    /**
     * Banner managers are found or created by slot address rather than kept in a local map, and
     * the store is also reset directly by clearBannerAdCache.
     */
    private val bannerManagers = bannerAdSlots.store
    /**
     * A fresh identity object for each gateway, passed as ownerToken to prepare, detach and reset
     * on banner managers.
     */
    private val bannerOwnerToken = Any()
    private val bannerLifecycle = MaxBannerGatewayLifecycle()
    /**
     * Returned by getBannerAdStatusFlow once ifActive no longer runs its block. Nothing here
     * writes to it, so it stays Idle.
     */
    private val destroyedBannerStatus = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    private val lock = Any()

    init {
        // Registering in init hands out this before construction finishes, hence the suppression.
        // Callbacks only arrive later, on the main thread.
        @Suppress("LeakingThis")
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    /** MAX may be asked once MaxAdFactory.initSdk has finished. */
    override val isReadyForAdRequests: Boolean
        get() = MaxAdFactory.sdkInitializedFlow.value

    /**
     * The same flow object as MaxAdFactory's, so collectors see it turn true once initSdk
     * completes.
     */
    override val adRequestReadiness: Flow<Boolean> = MaxAdFactory.sdkInitializedFlow

    private fun interstitialManagerFor(adUnitId: String?): MaxInterstitialAdManager {
        // Both " unitA " and "unitA" map to "unitA". Null, empty or whitespace-only ids all share
        // the fallback manager.
        val normalizedId = adUnitId?.trim()?.takeIf { it.isNotEmpty() }
        return if (normalizedId != null) {
            synchronized(lock) {
                // getOrPut runs under the lock so that two callers asking for the same id always
                // get the same manager instance.
                interstitialManagers.getOrPut(normalizedId) { MaxInterstitialAdManager(normalizedId) }
            }
        } else {
            fallbackInterstitialManager()
        }
    }

    /**
     * Takes the same lock as the keyed path, so the fallback entry is created only once.
     */
    private fun fallbackInterstitialManager(): MaxInterstitialAdManager = synchronized(lock) {
        interstitialManagers.getOrPut(MAX_FALLBACK_KEY) { MaxInterstitialAdManager(MAX_FALLBACK_KEY) }
    }

    private fun rewardedManagerFor(adUnitId: String?): MaxRewardedAdManager {
        val normalizedId = adUnitId?.trim()?.takeIf { it.isNotEmpty() }
        return if (normalizedId != null) {
            synchronized(lock) {
                rewardedManagers.getOrPut(normalizedId) { MaxRewardedAdManager(normalizedId) }
            }
        } else {
            fallbackRewardedManager()
        }
    }

    private fun fallbackRewardedManager(): MaxRewardedAdManager = synchronized(lock) {
        // Lives in rewardedManagers, so it is separate from the interstitial fallback even though
        // the key string is the same.
        rewardedManagers.getOrPut(MAX_FALLBACK_KEY) { MaxRewardedAdManager(MAX_FALLBACK_KEY) }
    }

    override suspend fun prepareInterstitialAdRequest(adUnitId: String?, slotKey: String?) {
        // adUnitId wins over slotKey whenever it is non-null. For example, adUnitId "  " with
        // slotKey "s1" gives "  ", which normalizes to the fallback manager; slotKey is never
        // consulted.
        interstitialManagerFor(adUnitId ?: slotKey).prepareInterstitialAdRequest()
    }

    override suspend fun showInterstitialAd(adUnitId: String?, slotKey: String?) {
        // The ad is always shown on the activity this gateway was built for, not on any
        // caller-supplied one.
        interstitialManagerFor(adUnitId ?: slotKey).showInterstitialAd(activity)
    }

    override fun getInterstitialAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> =
        interstitialManagerFor(adUnitId ?: slotKey).statusFlow

    override fun getInterstitialAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> =
        interstitialManagerFor(adUnitId ?: slotKey).paidEvents

    override fun getInterstitialAdNetwork(adUnitId: String?, slotKey: String?): String? =
        interstitialManagerFor(adUnitId ?: slotKey).loadedAdNetwork

    override fun resetInterstitialAdStatus(adUnitId: String?, slotKey: String?) {
        interstitialManagerFor(adUnitId ?: slotKey).resetInterstitialAdStatus()
    }

    override suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?,
    ) {
        rewardedManagerFor(adUnitId ?: slotKey).prepareRewardedAdRequest(verificationModel.customData)
    }

    override suspend fun showSingleRewardedAd(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?,
    ) {
        // The user identifier is sent to MAX only when it is non-blank. It is sent before showing,
        // so the reward callback can carry it; a blank id leaves any earlier identifier in place.
        verificationModel.userId.takeIf { it.isNotBlank() }?.let {
            MaxAdFactory.setUserIdentifier(activity.applicationContext, it)
        }
        // customData is passed to both prepare and show, so both calls should receive the same
        // verification model.
        rewardedManagerFor(adUnitId ?: slotKey).showRewardedAd(activity, verificationModel.customData)
    }

    override fun getRewardedAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> =
        rewardedManagerFor(adUnitId ?: slotKey).statusFlow

    override fun getRewardedAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> =
        rewardedManagerFor(adUnitId ?: slotKey).paidEvents

    override fun getRewardedAdNetwork(adUnitId: String?, slotKey: String?): String? =
        rewardedManagerFor(adUnitId ?: slotKey).loadedAdNetwork

    override fun resetRewardedAdStatus(adUnitId: String?, slotKey: String?) {
        rewardedManagerFor(adUnitId ?: slotKey).resetRewardedAdStatus()
    }

    override suspend fun prepareBannerAdRequest(
        container: ViewGroup,
        adUnitId: String?,
        slotKey: String?,
        forceRefresh: Boolean,
    ) {
        // Banners resolve their address through resolveMaxBannerSlotAddress, which yields both the
        // ad unit id and the placement, instead of the adUnitId ?: slotKey rule used for
        // full-screen ads.
        val slotAddress = resolveMaxBannerSlotAddress(adUnitId, slotKey)
        // After destroy the block is skipped, so no banner is loaded into the container.
        bannerLifecycle.ifActive {
            bannerManagers.getOrCreate(slotAddress).prepare(
                ownerToken = bannerOwnerToken,
                container = container,
                adUnitId = slotAddress.adUnitId,
                placement = slotAddress.placement,
                forceRefresh = forceRefresh,
            )
        }
    }

    override fun canReuseBannerAd(container: ViewGroup, adUnitId: String?, slotKey: String?): Boolean {
        val slotAddress = resolveMaxBannerSlotAddress(adUnitId, slotKey)
        return bannerLifecycle.ifActive {
            // == true turns a missing manager into false, and the outer ?: false covers the
            // inactive lifecycle.
            bannerManagers.find(slotAddress)?.canReuse(
                container = container,
                adUnitId = slotAddress.adUnitId,
                placement = slotAddress.placement,
            ) == true
        } ?: false
    }

    override fun detachBannerAd(adUnitId: String?, slotKey: String?) {
        bannerLifecycle.ifActive {
            val slotAddress = resolveMaxBannerSlotAddress(adUnitId, slotKey)
            // Only detaches the view from this gateway's ownership; the manager stays in the
            // store.
            bannerManagers.find(slotAddress)?.detach(bannerOwnerToken)
        }
    }

    override fun getBannerAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> =
        bannerLifecycle.ifActive {
            // Uses getOrCreate, so a status flow can be observed before prepareBannerAdRequest
            // creates the manager.
            bannerManagers.getOrCreate(resolveMaxBannerSlotAddress(adUnitId, slotKey)).statusFlow
        } ?: destroyedBannerStatus

    override fun getBannerAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> =
        bannerLifecycle.ifActive {
            bannerManagers.getOrCreate(resolveMaxBannerSlotAddress(adUnitId, slotKey)).paidEvents
        } ?: emptyFlow()

    override fun getBannerAdPaidEventFlow(adUnitId: String?, slotKey: String?): Flow<AdsBannerPaidEvent> =
        bannerLifecycle.ifActive {
            bannerManagers.getOrCreate(resolveMaxBannerSlotAddress(adUnitId, slotKey)).sequencedPaidEvents
        } ?: emptyFlow()

    override fun getBannerAdSnapshot(adUnitId: String?, slotKey: String?): AdsBannerAdSnapshot? =
        bannerLifecycle.ifActive {
            // find rather than getOrCreate, so queries never create managers. The result is null
            // if no slot exists or the gateway is inactive.
            bannerManagers.find(resolveMaxBannerSlotAddress(adUnitId, slotKey))?.snapshot
        }

    override fun getBannerAdInfo(adUnitId: String?, slotKey: String?): AdsAdInfo? =
        bannerLifecycle.ifActive {
            bannerManagers.find(resolveMaxBannerSlotAddress(adUnitId, slotKey))?.adInfo
        }

    override fun getBannerAdRefreshDelayMs(adUnitId: String?, slotKey: String?): Long? =
        bannerLifecycle.ifActive {
            bannerManagers.find(resolveMaxBannerSlotAddress(adUnitId, slotKey))?.refreshDelayMs()
        }

    override fun resetBannerAdStatus(adUnitId: String?, slotKey: String?) {
        bannerLifecycle.ifActive {
            // With both arguments null this resets every banner in the store; otherwise it resets
            // at most one.
            matchingBannerManagers(adUnitId, slotKey).forEach { manager ->
                manager.reset(ownerToken = bannerOwnerToken)
            }
        }
    }

    override fun clearBannerAdCache(adUnitId: String?, slotKey: String?) {
        bannerLifecycle.ifActive {
            // Passes the raw, unresolved arguments, leaving the matching rules to the store.
            bannerManagers.reset(adUnitId, slotKey)
        }
    }

    private fun matchingBannerManagers(adUnitId: String?, slotKey: String?): List<MaxBannerAdManager> {
        // Only the case where both are null means all slots. If just one is null, the call still
        // resolves to a single address.
        if (adUnitId == null && slotKey == null) {
            // Copies into a list so that the resets run over a snapshot of the store.
            return buildList {
                bannerManagers.forEach(::add)
            }
        }
        return listOfNotNull(
            bannerManagers.find(resolveMaxBannerSlotAddress(adUnitId, slotKey)),
        )
    }

    /**
     * MAX consent is not handled here. Every privacy call reports NotRequired, and ads are always
     * allowed.
     */
    override suspend fun refreshPrivacyOptionsRequirement(): AdsPrivacyOptionsRequirement =
        AdsPrivacyOptionsRequirement.NotRequired

    override suspend fun showPrivacyOptionsForm(): AdsPrivacyOptionsResult =
        AdsPrivacyOptionsResult.NotRequired

    override suspend fun refreshConsentAndCanRequestAds(): Boolean = true

    override suspend fun showConsentFormIfRequired(): AdsPrivacyOptionsResult =
        AdsPrivacyOptionsResult.NotRequired

    override fun onActivityDestroyed(destroyedActivity: Activity) {
        // Callbacks fire for every activity in the application, so identity is checked against
        // this gateway's own activity.
        if (destroyedActivity !== activity) return
        bannerLifecycle.destroy {
            bannerManagers.forEach { manager ->
                manager.detach(ownerToken = bannerOwnerToken)
            }
        }
        // Unregistering releases the application's reference to this gateway. It happens only for
        // the matching activity.
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    /**
     * The remaining callbacks are required by the interface but have no work to do.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private companion object {
        /**
         * The one key used for the fallback entry in both the interstitial and the rewarded map.
         */
        const val MAX_FALLBACK_KEY = "max_interstitial_fallback"
    }
}
