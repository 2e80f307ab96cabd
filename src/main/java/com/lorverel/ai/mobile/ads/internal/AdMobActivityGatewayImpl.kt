/*
 * Binds rewarded, interstitial and banner ad managers and the User Messaging Platform consent flow
 * to one Activity, and exposes them through AdsActivityGateway. Each ad call turns its adUnitId
 * and slotKey into a trimmed key. It then fetches or creates a manager in the injected slot map
 * under that map's lock, and prepare and show calls record the key as lastUsedKey. Banner calls
 * also check a destroyed flag, which a lifecycle callback sets when the bound Activity is
 * destroyed; after that, banner calls return early or give empty or inert results. Consent methods
 * first refresh consent info, applying a debug geography in test-ad builds and resetting stored
 * consent when that geography changes, and two of them then store canRequestAds in AdsConsentGate.
 */
package com.lorverel.ai.mobile.ads.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsConsentDebugControls
import com.lorverel.ai.ads.AdsConsentDebugGeography
import com.lorverel.ai.ads.AdsConsentGate
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.data.AdsAdInfo
import com.lorverel.ai.ads.data.AdsBannerAdSnapshot
import com.lorverel.ai.ads.data.AdsBannerEvent
import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement
import com.lorverel.ai.ads.data.AdsPrivacyOptionsResult
import com.lorverel.ai.ads.data.AdsServerSideVerificationModel
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import com.lorverel.ai.mobile.ads.BannerAdSlots
import com.lorverel.ai.mobile.ads.InterstitialAdSlots
import com.lorverel.ai.mobile.ads.RewardedAdSlots
import com.lorverel.ai.mobile.ads.resolveBannerSlotKey
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The Activity is held for the gateway's lifetime and passed to show, banner and consent calls.
 * Constructing an instance registers lifecycle callbacks on the Activity's Application, so
 * creation has a side effect.
 */
internal class AdMobActivityGatewayImpl(
    private val activity: Activity,
    private val adsConfig: AdsConfig,
    private val sdkProxy: AdsSdkProxy,
    private val rewardedAdSlots: RewardedAdSlots,
    private val interstitialAdSlots: InterstitialAdSlots,
    private val bannerAdSlots: BannerAdSlots,
) : AdsActivityGateway {

    @Volatile
    private var bannerGatewayDestroyed = false
    /**
     * A fresh Object per gateway, so it equals only itself. It is handed to banner managers as
     * ownerToken on prepare, detach and reset calls.
     */
    private val bannerOwnerToken = Any()
    /**
     * Returned by getBannerAdStatusFlow after destruction instead of creating a manager. It stays
     * Idle because nothing here ever sets it.
     */
    private val destroyedBannerStatus = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    /**
     * Only onActivityDestroyed does work; the other overrides are required by the interface and
     * left empty.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(destroyedActivity: Activity) {
            // The Application delivers callbacks for every Activity, so only the instance bound to
            // this gateway triggers release. Unregistering then stops further callbacks and drops
            // the Application's reference to this object.
            if (destroyedActivity == this@AdMobActivityGatewayImpl.activity) {
                releaseAllBannerOwners()
                this@AdMobActivityGatewayImpl.activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

    init {
        // Registered at construction and removed only when the bound Activity is destroyed.
        activity.application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /** AdMob may be asked once consent allows ads; the SDK itself starts on the first request. */
    override val isReadyForAdRequests: Boolean
        get() = AdsConsentGate.canRequestAds

    /**
     * Taken from AdsConsentGate once at construction; the consent methods below push new values
     * into that gate through update.
     */
    override val adRequestReadiness: Flow<Boolean> = AdsConsentGate.canRequestAdsFlow

    override suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?,
    ) {
        // activeRewardedManagerFor records the resolved key as lastUsedKey before delegating, so
        // later status lookups made without ids find this slot.
        activeRewardedManagerFor(adUnitId, slotKey).prepareSingleRewardedAdRequest(
            verificationModel = verificationModel,
            adUnitId = adUnitId,
        )
    }

    override suspend fun showSingleRewardedAd(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?,
    ) {
        activeRewardedManagerFor(adUnitId, slotKey).showSingleRewardedAd(
            activity = activity,
            verificationModel = verificationModel,
            adUnitId = adUnitId,
        )
    }

    override fun getRewardedAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> {
        // Key order is the non-blank trimmed slotKey, then the non-blank trimmed adUnitId, then
        // lastUsedKey, then the configured rewarded unit id. Example: slotKey " " with adUnitId
        // "u1" resolves to "u1", and both null after a prepare with slotKey "home" resolves to
        // "home". Looking up a new key creates an empty manager.
        val key = slotKey?.trim()?.takeIf { it.isNotEmpty() }
            ?: adUnitId?.trim()?.takeIf { it.isNotEmpty() }
            ?: rewardedAdSlots.lastUsedKey
            ?: rewardedKey(adUnitId = null, slotKey = null)
        return rewardedManagerFor(key).statusFlow
    }

    /**
     * Uses the same key resolution as getRewardedAdStatusFlow, including the lastUsedKey fallback.
     */
    override fun getRewardedAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> {
        val key = slotKey?.trim()?.takeIf { it.isNotEmpty() }
            ?: adUnitId?.trim()?.takeIf { it.isNotEmpty() }
            ?: rewardedAdSlots.lastUsedKey
            ?: rewardedKey(adUnitId = null, slotKey = null)
        return rewardedManagerFor(key).paidEvents
    }

    /**
     * Uses the same key resolution and returns whatever network the manager reports for its loaded
     * ad, which may be null.
     */
    override fun getRewardedAdNetwork(adUnitId: String?, slotKey: String?): String? {
        val key = slotKey?.trim()?.takeIf { it.isNotEmpty() }
            ?: adUnitId?.trim()?.takeIf { it.isNotEmpty() }
            ?: rewardedAdSlots.lastUsedKey
            ?: rewardedKey(adUnitId = null, slotKey = null)
        return rewardedManagerFor(key).loadedAdNetwork
    }

    override fun resetRewardedAdStatus(adUnitId: String?, slotKey: String?) {
        // With both ids null, every existing rewarded manager is reset. The list is copied under
        // the lock and reset outside it, so manager calls don't run while the lock is held.
        // Otherwise the key skips lastUsedKey, falls back to the configured unit id and creates
        // that manager if needed.
        if (adUnitId == null && slotKey == null) {
            val managers = synchronized(rewardedAdSlots.lock) { rewardedAdSlots.slots.values.toList() }
            managers.forEach { it.resetRewardedAdStatus() }
        } else {
            rewardedManagerFor(rewardedKey(adUnitId, slotKey)).resetRewardedAdStatus()
        }
    }

    /**
     * Interstitial keys never consult lastUsedKey, so blank ids fall straight back to the
     * configured interstitial unit; prepare and show still record lastUsedKey.
     */
    override suspend fun prepareInterstitialAdRequest(adUnitId: String?, slotKey: String?) {
        val manager = activeInterstitialManagerFor(adUnitId, slotKey)
        manager.prepareInterstitialAdRequest(adUnitId = adUnitId)
    }

    override suspend fun showInterstitialAd(adUnitId: String?, slotKey: String?) {
        val manager = activeInterstitialManagerFor(adUnitId, slotKey)
        manager.showInterstitialAd(
            activity = activity,
            adUnitId = adUnitId,
        )
    }

    /**
     * Creates the manager on first lookup, so a status flow can be collected before any prepare
     * call.
     */
    override fun getInterstitialAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> {
        return interstitialManagerFor(interstitialKey(adUnitId, slotKey)).statusFlow
    }

    override fun getInterstitialAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> {
        return interstitialManagerFor(interstitialKey(adUnitId, slotKey)).paidEvents
    }

    override fun getInterstitialAdNetwork(adUnitId: String?, slotKey: String?): String? {
        return interstitialManagerFor(interstitialKey(adUnitId, slotKey)).loadedAdNetwork
    }

    /**
     * Same split as resetRewardedAdStatus: with both ids null, every interstitial manager is reset
     * from a copy taken under the lock.
     */
    override fun resetInterstitialAdStatus(adUnitId: String?, slotKey: String?) {
        if (adUnitId == null && slotKey == null) {
            val managers = synchronized(interstitialAdSlots.lock) { interstitialAdSlots.slots.values.toList() }
            managers.forEach { it.resetInterstitialAdStatus() }
        } else {
            interstitialManagerFor(interstitialKey(adUnitId, slotKey)).resetInterstitialAdStatus()
        }
    }

    override suspend fun prepareBannerAdRequest(
        container: ViewGroup,
        adUnitId: String?,
        slotKey: String?,
        forceRefresh: Boolean,
    ) {
        // The flag check and manager creation share one lock hold, so a destroyed gateway adds no
        // new slot. The suspending prepare runs after the lock is released.
        val manager = synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) null else activeBannerManagerFor(adUnitId, slotKey)
        } ?: return
        manager.prepareBannerAdRequest(
            activity = activity,
            ownerToken = bannerOwnerToken,
            container = container,
            adUnitId = adUnitId,
            forceRefresh = forceRefresh,
        )
    }

    /**
     * Uses findBannerManager, so an unknown key yields false without creating a manager; a null
     * result compares unequal to true.
     */
    override fun canReuseBannerAd(container: ViewGroup, adUnitId: String?, slotKey: String?): Boolean {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) return@synchronized false
            findBannerManager(bannerKey(adUnitId, slotKey))
                ?.canReuseBannerAd(activity, container, adUnitId) == true
        }
    }

    /**
     * Detaches with this gateway's owner token. It does nothing if no manager exists for the key
     * or the gateway is destroyed.
     */
    override fun detachBannerAd(adUnitId: String?, slotKey: String?) {
        synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) return
            findBannerManager(bannerKey(adUnitId, slotKey))?.detachBannerAd(bannerOwnerToken)
        }
    }

    /**
     * Unlike the find-based banner getters, the flow getters create a manager for an unseen key,
     * so collectors can subscribe before prepare.
     */
    override fun getBannerAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) destroyedBannerStatus else bannerManagerFor(bannerKey(adUnitId, slotKey)).statusFlow
        }
    }

    override fun getBannerAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) emptyFlow() else bannerManagerFor(bannerKey(adUnitId, slotKey)).paidEvents
        }
    }

    override fun getBannerAdEvents(adUnitId: String?, slotKey: String?): Flow<AdsBannerEvent> {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) emptyFlow() else bannerManagerFor(bannerKey(adUnitId, slotKey)).bannerEvents
        }
    }

    override fun getBannerAdPaidEventFlow(adUnitId: String?, slotKey: String?): Flow<AdsBannerPaidEvent> {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) emptyFlow() else bannerManagerFor(bannerKey(adUnitId, slotKey)).sequencedPaidEvents
        }
    }

    override fun getBannerAdSnapshot(adUnitId: String?, slotKey: String?): AdsBannerAdSnapshot? {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) null else findBannerManager(bannerKey(adUnitId, slotKey))?.getSnapshot()
        }
    }

    override fun getBannerAdInfo(adUnitId: String?, slotKey: String?): AdsAdInfo? {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) null else findBannerManager(bannerKey(adUnitId, slotKey))?.loadedAdInfo
        }
    }

    override fun getBannerAdRefreshDelayMs(adUnitId: String?, slotKey: String?): Long? {
        return synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) null else findBannerManager(bannerKey(adUnitId, slotKey))?.refreshDelayMs
        }
    }

    /**
     * The managers come from matchingBannerManagers, which looks up a single key without
     * lastUsedKey when any id is given and never creates a manager. The return inside the lock
     * exits the whole method when the gateway is destroyed.
     */
    override fun resetBannerAdStatus(adUnitId: String?, slotKey: String?) {
        val managers = synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) return
            matchingBannerManagers(adUnitId, slotKey)
        }
        managers.forEach { it.resetBannerAdStatus(bannerOwnerToken) }
    }

    override fun clearBannerAdCache(adUnitId: String?, slotKey: String?) {
        val managers = synchronized(bannerAdSlots.lock) {
            if (bannerGatewayDestroyed) return
            matchingBannerManagers(adUnitId, slotKey)
        }
        managers.forEach { it.resetBannerAdStatus(bannerOwnerToken) }
    }

    /**
     * Returns the non-blank trimmed slotKey, else the non-blank trimmed adUnitId, else the trimmed
     * configured rewarded unit id. Example: (adUnitId " abc ", slotKey null) gives "abc".
     */
    private fun rewardedKey(adUnitId: String?, slotKey: String?): String {
        return slotKey?.trim()?.takeIf { it.isNotEmpty() }
            ?: adUnitId?.trim()?.takeIf { it.isNotEmpty() }
            ?: adsConfig.rewardedAdUnitId.trim()
    }

    /**
     * getOrPut under the slot lock keeps two threads from creating separate managers for the same
     * key.
     */
    private fun rewardedManagerFor(key: String): RewardedAdManager {
        return synchronized(rewardedAdSlots.lock) {
            rewardedAdSlots.slots.getOrPut(key) { RewardedAdManager(sdkProxy, adsConfig) }
        }
    }

    private fun activeRewardedManagerFor(adUnitId: String?, slotKey: String?): RewardedAdManager {
        val key = rewardedKey(adUnitId, slotKey)
        // lastUsedKey is written outside the slot lock, so it holds whichever caller wrote last.
        rewardedAdSlots.lastUsedKey = key
        return rewardedManagerFor(key)
    }

    private fun interstitialKey(adUnitId: String?, slotKey: String?): String {
        return slotKey?.trim()?.takeIf { it.isNotEmpty() }
            ?: adUnitId?.trim()?.takeIf { it.isNotEmpty() }
            ?: adsConfig.interstitialAdUnitId.trim()
    }

    private fun interstitialManagerFor(key: String): InterstitialAdManager {
        return synchronized(interstitialAdSlots.lock) {
            interstitialAdSlots.slots.getOrPut(key) { InterstitialAdManager(sdkProxy, adsConfig) }
        }
    }

    private fun activeInterstitialManagerFor(adUnitId: String?, slotKey: String?): InterstitialAdManager {
        val key = interstitialKey(adUnitId, slotKey)
        interstitialAdSlots.lastUsedKey = key
        return interstitialManagerFor(key)
    }

    /**
     * Delegates to resolveBannerSlotKey with the configured banner unit as the default. When
     * useLastUsed is false it passes null instead of lastUsedKey, and the prepare and reset paths
     * use this to resolve keys only from the given ids and the default.
     */
    private fun bannerKey(adUnitId: String?, slotKey: String?, useLastUsed: Boolean = true): String {
        return resolveBannerSlotKey(
            adUnitId = adUnitId,
            slotKey = slotKey,
            defaultAdUnitId = adsConfig.bannerAdUnitId,
            lastUsedKey = bannerAdSlots.lastUsedKey.takeIf { useLastUsed },
        )
    }

    /**
     * Called from blocks that already hold bannerAdSlots.lock; JVM monitors are reentrant, so the
     * nested synchronized does not block.
     */
    private fun bannerManagerFor(key: String): BannerAdManager {
        return synchronized(bannerAdSlots.lock) {
            bannerAdSlots.slots.getOrPut(key) { BannerAdManager(sdkProxy, adsConfig) }
        }
    }

    /**
     * A read-only lookup that returns null for an unknown key instead of creating a manager.
     */
    private fun findBannerManager(key: String): BannerAdManager? {
        return synchronized(bannerAdSlots.lock) { bannerAdSlots.slots[key] }
    }

    private fun matchingBannerManagers(adUnitId: String?, slotKey: String?): List<BannerAdManager> {
        return synchronized(bannerAdSlots.lock) {
            // Both ids null selects every banner manager; otherwise it selects at most one, found
            // without lastUsedKey and never created. The result is a copied list, so callers
            // iterate it after the lock is released.
            if (adUnitId == null && slotKey == null) {
                bannerAdSlots.slots.values.toList()
            } else {
                listOfNotNull(bannerAdSlots.slots[bannerKey(adUnitId, slotKey, useLastUsed = false)])
            }
        }
    }

    private inline fun <T> ifBannerActive(block: () -> T): T? {
        return synchronized(bannerAdSlots.lock) { if (bannerGatewayDestroyed) null else block() }
    }

    private fun activeBannerManagerFor(adUnitId: String?, slotKey: String?): BannerAdManager {
        // Prepare resolves the key from the given ids only, then records it so later banner calls
        // made without ids can resolve to it.
        val key = bannerKey(adUnitId, slotKey, useLastUsed = false)
        bannerAdSlots.lastUsedKey = key
        return bannerManagerFor(key)
    }

    private fun releaseAllBannerOwners() {
        val managers = synchronized(bannerAdSlots.lock) {
            // The flag and the snapshot are taken in one lock hold, so from this point no banner
            // method creates or returns a manager. Detaching runs outside the lock on the copied
            // list.
            bannerGatewayDestroyed = true
            bannerAdSlots.slots.values.toList()
        }
        managers.forEach { it.detachBannerAd(bannerOwnerToken) }
    }

    /**
     * Reports whether a privacy options entry point is needed and does not touch AdsConsentGate.
     * An update failure and an UNKNOWN status both map to Unavailable, the latter without a code.
     */
    override suspend fun refreshPrivacyOptionsRequirement(): AdsPrivacyOptionsRequirement {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val failure = requestConsentInfoUpdate(consentInformation)
        if (failure != null) {
            AppLogger.w(TAG) {
                "Consent info update failed: code=${failure.code}, message=${failure.message}, " +
                    "debugGeography=$lastAppliedConsentDebugGeography"
            }
            return AdsPrivacyOptionsRequirement.Unavailable(failure.message, failure.code)
        }
        AppLogger.i(TAG) {
            "Consent info updated: consentStatus=${consentInformation.consentStatus}, " +
                "privacyOptionsRequirement=${consentInformation.privacyOptionsRequirementStatus}, " +
                "canRequestAds=${consentInformation.canRequestAds()}, " +
                "debugGeography=$lastAppliedConsentDebugGeography"
        }
        // The when covers every value of the UMP status enum, so no else branch is needed.
        return when (consentInformation.privacyOptionsRequirementStatus) {
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED -> {
                AdsPrivacyOptionsRequirement.Required
            }
            ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED -> {
                AdsPrivacyOptionsRequirement.NotRequired
            }
            ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN -> {
                AdsPrivacyOptionsRequirement.Unavailable("Ad preferences are not available yet.")
            }
        }
    }

    override suspend fun showPrivacyOptionsForm(): AdsPrivacyOptionsResult {
        return when (val requirement = refreshPrivacyOptionsRequirement()) {
            // Only a Required result shows the form. The coroutine suspends until the dismissal
            // listener reports success or a form error, and the isActive check skips resuming once
            // the coroutine is cancelled or already resumed.
            AdsPrivacyOptionsRequirement.Required -> suspendCancellableCoroutine { continuation ->
                UserMessagingPlatform.showPrivacyOptionsForm(
                    activity,
                    ConsentForm.OnConsentFormDismissedListener { formError ->
                        if (!continuation.isActive) return@OnConsentFormDismissedListener
                        continuation.resume(
                            if (formError == null) {
                                AdsPrivacyOptionsResult.Shown
                            } else {
                                AdsPrivacyOptionsResult.Failed(formError.message, formError.errorCode)
                            },
                        )
                    },
                )
            }
            // NotRequired and Unavailable return without showing anything; Unavailable carries its
            // message and code into the Failed result.
            AdsPrivacyOptionsRequirement.NotRequired -> AdsPrivacyOptionsResult.NotRequired
            is AdsPrivacyOptionsRequirement.Unavailable -> {
                AdsPrivacyOptionsResult.Failed(requirement.message, requirement.code)
            }
        }
    }

    /**
     * On an update failure the previous gate value is returned and the gate is left unchanged. On
     * success, the fresh canRequestAds value is stored in the gate, which also feeds
     * adRequestReadiness.
     */
    override suspend fun refreshConsentAndCanRequestAds(): Boolean {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val failure = requestConsentInfoUpdate(consentInformation)
        if (failure != null) {
            AppLogger.w(TAG) {
                "Consent refresh failed: code=${failure.code}, message=${failure.message}"
            }
            return AdsConsentGate.canRequestAds
        }
        val canRequestAds = consentInformation.canRequestAds()
        AdsConsentGate.update(canRequestAds)
        AppLogger.i(TAG) {
            "Consent refreshed: canRequestAds=$canRequestAds, consentStatus=${consentInformation.consentStatus}"
        }
        return canRequestAds
    }

    /**
     * A refresh failure returns Failed before any form is loaded.
     */
    override suspend fun showConsentFormIfRequired(): AdsPrivacyOptionsResult {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val failure = requestConsentInfoUpdate(consentInformation)
        if (failure != null) {
            AppLogger.w(TAG) {
                "Consent update before form failed: code=${failure.code}, message=${failure.message}"
            }
            return AdsPrivacyOptionsResult.Failed(failure.message, failure.code)
        }
        val result = suspendCancellableCoroutine<AdsPrivacyOptionsResult> { continuation ->
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                ConsentForm.OnConsentFormDismissedListener { formError ->
                    if (!continuation.isActive) return@OnConsentFormDismissedListener
                    continuation.resume(
                        if (formError == null) {
                            AdsPrivacyOptionsResult.Shown
                        } else {
                            AdsPrivacyOptionsResult.Failed(formError.message, formError.errorCode)
                        },
                    )
                },
            )
        }
        // The gate is updated after the form closes, whether the form reported Shown or Failed.
        AdsConsentGate.update(consentInformation.canRequestAds())
        AppLogger.i(TAG) {
            "Consent form finished: result=$result, canRequestAds=${consentInformation.canRequestAds()}"
        }
        return result
    }

    /**
     * Returns null on success, or a Failed holding the UMP error; every consent method above calls
     * this first. Before the request, stored consent is reset when the debug geography differs
     * from the last applied one, which clears consent state left from the previous geography.
     */
    private suspend fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
    ): AdsPrivacyOptionsResult.Failed? {
        val debugGeography = consentDebugGeography()
        if (shouldResetConsentFor(debugGeography)) {
            // runCatching keeps a reset failure from stopping the update, and the geography is
            // recorded even if the reset threw.
            runCatching { consentInformation.reset() }
            recordAppliedGeography(debugGeography)
        }
        return suspendCancellableCoroutine { continuation ->
            val params = ConsentRequestParameters.Builder()
                .setAdMobAppId(adsConfig.appId)
                .apply {
                    // Debug settings are attached only when consentDebugSettings returns non-null,
                    // that is, for a geography other than Disabled.
                    consentDebugSettings(debugGeography)?.let { setConsentDebugSettings(it) }
                }
                .build()
            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    // The isActive checks in both listeners drop a callback that arrives after
                    // cancellation or after an earlier resume.
                    if (continuation.isActive) continuation.resume(null)
                },
                ConsentInformation.OnConsentInfoUpdateFailureListener { formError ->
                    if (!continuation.isActive) return@OnConsentInfoUpdateFailureListener
                    continuation.resume(
                        AdsPrivacyOptionsResult.Failed(formError.message, formError.errorCode),
                    )
                },
            )
        }
    }

    private fun consentDebugGeography(): AdsConsentDebugGeography {
        // Outside test-ad builds the debug geography is always Disabled, whatever the debug
        // controls hold.
        if (!adsConfig.useTestAds) return AdsConsentDebugGeography.Disabled
        return AdsConsentDebugControls.debugGeography.value
    }

    /**
     * `true` when the requested debug geography differs from the one previously
     * applied. With persistence on, the last-applied geography is read from
     * SharedPreferences; otherwise the in-memory field is used.
     */
    private fun shouldResetConsentFor(debugGeography: AdsConsentDebugGeography): Boolean {
        // Example: with persistence off, last applied Disabled and a request for Eea, this gives
        // true; after recordAppliedGeography(Eea), the same request gives false.
        return if (AdsConsentDebugControls.persistConsent.value) {
            debugGeography != persistedLastAppliedGeography()
        } else {
            debugGeography != lastAppliedConsentDebugGeography
        }
    }

    private fun recordAppliedGeography(debugGeography: AdsConsentDebugGeography) {
        lastAppliedConsentDebugGeography = debugGeography
        // The in-memory field is always updated. The preference write happens only with
        // persistence on and is asynchronous, through apply.
        if (AdsConsentDebugControls.persistConsent.value) {
            activity.getSharedPreferences(CONSENT_DEBUG_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LAST_APPLIED_GEO, debugGeography.name)
                .apply()
        }
    }

    private fun persistedLastAppliedGeography(): AdsConsentDebugGeography {
        val prefs = activity.getSharedPreferences(CONSENT_DEBUG_PREFS, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY_LAST_APPLIED_GEO, null)
        // A missing or unrecognized stored name falls back to Disabled, so with nothing stored
        // only a geography other than Disabled triggers a reset.
        return runCatching { AdsConsentDebugGeography.valueOf(raw ?: "") }
            .getOrDefault(AdsConsentDebugGeography.Disabled)
    }

    private fun consentDebugSettings(debugGeography: AdsConsentDebugGeography): ConsentDebugSettings? {
        val geography = when (debugGeography) {
            // Disabled returns early with no debug settings; each other value maps onto one UMP
            // debug geography.
            AdsConsentDebugGeography.Disabled -> return null
            AdsConsentDebugGeography.Eea -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
            AdsConsentDebugGeography.Other -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
            AdsConsentDebugGeography.RegulatedUsState ->
                ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE
        }
        // Registers the current device as a UMP test device when its hashed id is known.
        return ConsentDebugSettings.Builder(activity)
            .setDebugGeography(geography)
            .also { builder ->
                AdsTestDeviceIds.hashedDeviceId(activity)?.let { builder.addTestDeviceHashedId(it) }
            }
            .build()
    }

    /**
     * Holds the log tag, preference names and the process-wide last applied geography. That field
     * starts as Disabled, so with persistence off the first request in a process for any other
     * geography triggers a reset.
     */
    private companion object {
        private const val TAG = "AdMobGateway"

        /** Preferences file and key holding the last applied debug geography. */
        private const val CONSENT_DEBUG_PREFS = "ads_consent_debug"
        private const val KEY_LAST_APPLIED_GEO = "last_applied_geo"

        /**
         * In-memory last applied geography, consulted when
         * [AdsConsentDebugControls.persistConsent] is off. Shared across gateway instances.
         */
        private var lastAppliedConsentDebugGeography: AdsConsentDebugGeography =
            AdsConsentDebugGeography.Disabled
    }
}
