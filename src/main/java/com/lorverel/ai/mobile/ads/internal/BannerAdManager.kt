/*
 * Manages one reusable banner slot: loading, attaching to a host container, refreshing, expiring
 * and releasing the ad and its view. Callers claim the slot with an Activity and a token through
 * prepareBannerAdRequest. That method waits for SDK initialization and then decides, under the
 * lock, whether to reattach existing material, wait for an in-flight load or start a new one.
 * detachBannerAd, resetBannerAdStatus and destroy give the slot up. Mutable state changes under
 * one lock, while View and SDK load work runs on the main thread, and callbacks re-check the
 * request id or prepare generation before applying results. Resources are taken out of state under
 * the lock and released afterward on the main thread.
 */
package com.lorverel.ai.mobile.ads.internal

import android.view.ViewGroup
import com.lorverel.ai.ads.data.AdsStatus
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRefreshCallback
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsIdPolicy
import com.lorverel.ai.ads.AdsIdValidationResult
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.data.AdsAdInfo
import com.lorverel.ai.ads.data.AdsBannerAdSnapshot
import com.lorverel.ai.ads.data.AdsBannerEvent
import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.logger.AppLogger
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

private const val BANNER_REFRESH_INTERVAL_MS = 60 * 1000L

private const val BANNER_CACHE_TTL_MS = 60 * 60 * 1000L

/**
 * Reuse needs all three conditions: no forced refresh, lifecycle approval for the requested
 * identity, and an ad in hand. Example: forceRefresh=false and approval=true but no ad gives
 * false, so a new load starts.
 */
internal fun shouldReuseBannerMaterial(
    forceRefresh: Boolean,
    lifecycleCanReuse: Boolean,
    hasLoadedResource: Boolean,
): Boolean = !forceRefresh && lifecycleCanReuse && hasLoadedResource

/**
 * Compares by identity, not equals, so only the exact token object that claimed the slot may
 * release it. Because releasingOwner is non-null, a null active owner never matches.
 */
internal fun canReleaseBannerOwner(
    activeOwner: Any?,
    releasingOwner: Any,
): Boolean = activeOwner === releasingOwner

/**
 * A banner expires on its timer only while no owner holds the slot; if an owner is present, the
 * expiry runnable just clears itself.
 */
internal fun shouldExpireDetachedBanner(ownerToken: Any?): Boolean = ownerToken == null

/**
 * The AdView fills its container in both directions; this is used both when views are created and
 * when they are added to the container.
 */
internal fun bannerChildLayout(): BannerChildLayout = BannerChildLayout(
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = ViewGroup.LayoutParams.MATCH_PARENT,
)

/**
 * The show error is published only from the release completion, so observers see the Error status
 * after teardown has finished.
 */
internal fun publishBannerShowErrorAfterRelease(
    message: String,
    errorCode: Int,
    release: (onReleased: () -> Unit) -> Unit,
    publish: (AdsStatus.Error) -> Unit,
) {
    release {
        publish(
            AdsStatus.Error(
                message = message,
                code = errorCode,
                isShowError = true,
            ),
        )
    }
}

/**
 * Without a loaded ad there is no delay, which makes getSnapshot return null; otherwise the
 * lifecycle's remaining freshness passes through and may itself be null.
 */
internal fun resolveBannerRefreshDelayMs(
    hasLoadedResource: Boolean,
    remainingFreshnessMs: Long?,
): Long? = if (hasLoadedResource) remainingFreshnessMs else null

/**
 * Banner adapter with a compact ownership lifecycle. State mutation is guarded
 * by a single lock; SDK and Android View calls are performed on the Main
 * thread and may be interleaved because every continuation revalidates state.
 */
@Suppress("TooManyFunctions")
internal class BannerAdManager(
    private val sdkProxy: AdsSdkProxy,
    private val adsConfig: AdsConfig,
) {

    /**
     * Guards the mutable fields below and the lifecycle object. View add/remove calls and destroy
     * calls run outside it.
     */
    private val lock = Any()
    private val lifecycle = BannerSlotLifecycle()
    /**
     * Holds the material generations whose paid events may still be emitted, in insertion order
     * and capped by retainPaidGeneration. Clearing the set silences paid callbacks from earlier
     * material.
     */
    private val validPaidGenerations = LinkedHashSet<Long>()
    /**
     * Bound to the main looper, so the expiry runnable always runs on the main thread.
     */
    private val expiryHandler = Handler(Looper.getMainLooper())
    /**
     * A weak reference, so holding the slot does not keep a finished Activity alive.
     */
    private var ownerActivity = WeakReference<Activity>(null)
    /**
     * Compared by identity in claimOwner, detachBannerAd and resetBannerAdStatus. Null means the
     * slot is detached, which lets the expiry timer drop the material.
     */
    private var ownerToken: Any? = null
    private var targetContainer: ViewGroup? = null
    private var bannerAd: BannerAd? = null
    private var bannerView: AdView? = null
    private var expiryRunnable: Runnable? = null
    /**
     * Incremented on each successful load and on each refresh, and used to tag the expiry timer
     * and paid events. Example: a load makes it 1 and two refreshes make it 3, so a leftover timer
     * for 1 does nothing.
     */
    private var materialGeneration = 0L

    internal val statusFlow: MutableStateFlow<AdsStatus> = MutableStateFlow(AdsStatus.Idle)

    private val paidStream = BannerPaidStream()
    internal val paidEvents: Flow<AdsStatus.Paid> = paidStream.events
    internal val sequencedPaidEvents: Flow<AdsBannerPaidEvent> = paidStream.sequencedEvents

    private val bannerEventStream = BannerEventStream()
    internal val bannerEvents: Flow<AdsBannerEvent> = bannerEventStream.events

    /**
     * The getter takes the lock, so reads from other threads see values written under it.
     */
    internal var loadedAdInfo: AdsAdInfo? = null
        get() = synchronized(lock) { field }
        private set

    internal val refreshDelayMs: Long?
        get() = synchronized(lock) {
            resolveBannerRefreshDelayMs(
                hasLoadedResource = bannerAd != null,
                remainingFreshnessMs = lifecycle.remainingRefreshDelayMs(),
            )
        }

    /**
     * Both this method and the refreshDelayMs getter take the same lock; JVM monitors are
     * reentrant, so the nested call does not deadlock. Returns null whenever no ad is loaded.
     */
    internal fun getSnapshot(): AdsBannerAdSnapshot? = synchronized(lock) {
        val delayMs = refreshDelayMs ?: return@synchronized null
        AdsBannerAdSnapshot(
            materialGeneration = materialGeneration,
            refreshDelayMs = delayMs,
            adInfo = loadedAdInfo,
        )
    }

    /**
     * Always checks as if forceRefresh were false. An invalid unit id returns false and also
     * publishes an Error to statusFlow through resolveAdUnitId.
     */
    internal fun canReuseBannerAd(
        activity: Activity,
        container: ViewGroup,
        adUnitId: String?,
    ): Boolean {
        val unitId = adUnitId.resolveAdUnitId() ?: return false
        val size = activity.resolveAdSize(container)
        val identity = BannerRenderIdentity(unitId, size.width, size.height)
        return synchronized(lock) {
            shouldReuseBannerMaterial(
                forceRefresh = false,
                lifecycleCanReuse = lifecycle.shouldReuse(identity),
                hasLoadedResource = bannerAd != null,
            )
        }
    }

    suspend fun prepareBannerAdRequest(
        activity: Activity,
        ownerToken: Any?,
        container: ViewGroup,
        adUnitId: String? = null,
        forceRefresh: Boolean = false,
    ) {
        // Claiming first detaches any previous owner's view and invalidates its prepare, so an
        // older call suspended below gives up when it resumes.
        claimOwner(activity, ownerToken)
        // The generation identifies this call; after each suspension, the code asks the lifecycle
        // whether this generation is still the current prepare.
        val generation = synchronized(lock) {
            if (lifecycle.isDestroyed) null else lifecycle.beginPrepare()
        }
        if (generation == null) {
            statusFlow.value = AdsStatus.Error(DESTROYED_ERROR_MSG, DESTROYED_ERROR_CODE)
            return
        }

        // Suspends for up to 10 seconds. The error is published only if this prepare is still
        // current, so a stale caller cannot overwrite a newer status.
        val ready = sdkProxy.awaitInitialized(SDK_INIT_WAIT_TIMEOUT)
        if (!ready) {
            synchronized(lock) {
                if (lifecycle.isCurrentPrepare(generation)) {
                    statusFlow.value = AdsStatus.Error(NOT_INIT_ERROR_MSG, NOT_INIT_ERROR_CODE)
                }
            }
            return
        }
        // Returns silently because a newer prepare or a detach now owns the status.
        if (synchronized(lock) { !lifecycle.isCurrentPrepare(generation) }) return

        // An invalid or missing unit id has already been published as an Error by resolveAdUnitId.
        val unit = adUnitId.resolveAdUnitId() ?: return
        val size = activity.resolveAdSize(container)
        val identity = BannerRenderIdentity(unit, size.width, size.height)
        // All branches are decided in one lock hold, so state cannot change between the checks.
        // The order is: staleness, then destroyed, then reuse, then joining an in-flight load for
        // the same identity, then a new load. Example: forceRefresh=true skips both reuse and
        // waiting and reaches the load branch.
        val action = synchronized(lock) {
            when {
                !lifecycle.isCurrentPrepare(generation) -> PrepareAction.Invalidated
                lifecycle.isDestroyed -> PrepareAction.Destroyed
                shouldReuseBannerMaterial(
                    forceRefresh = forceRefresh,
                    lifecycleCanReuse = lifecycle.shouldReuse(identity),
                    hasLoadedResource = bannerAd != null,
                ) -> {
                    targetContainer = container
                    PrepareAction.Attach(lifecycle.requestId)
                }

                // Only the target container changes here; the running load reads targetContainer
                // later and so lands in this container.
                !forceRefresh && lifecycle.isLoading(identity) -> {
                    targetContainer = container
                    PrepareAction.Waiting
                }

                else -> {
                    // The old ad and view are taken out under the lock, and the previous info and
                    // paid events are cleared, so nothing from the old material leaks into the new
                    // load.
                    val stale = takeResourceLocked()
                    targetContainer = container
                    loadedAdInfo = null
                    cancelExpiryLocked()
                    paidStream.clear()
                    val requestId = lifecycle.beginLoad(identity)
                    statusFlow.value = AdsStatus.Preloading
                    PrepareAction.Load(requestId, stale)
                }
            }
        }

        when (action) {
            PrepareAction.Invalidated -> Unit
            PrepareAction.Destroyed -> statusFlow.value =
                AdsStatus.Error(DESTROYED_ERROR_MSG, DESTROYED_ERROR_CODE)
            is PrepareAction.Attach -> attachLoadedAd(action.requestId)
            is PrepareAction.Load -> {
                // Destroys the replaced ad and view before starting the new request.
                release(action.staleResource)
                loadBanner(action.requestId, identity, size)
            }
            PrepareAction.Waiting -> Unit
        }
    }

    /**
     * Only the current owner may detach. A still-fresh ad stays in bannerAd for a later owner to
     * reattach, and only its view is destroyed. Otherwise the slot is fully reset and both the ad
     * and the view are released.
     */
    fun detachBannerAd(ownerToken: Any) {
        val resource: Pair<AdView?, BannerResource?> = synchronized(lock) {
            if (!canReleaseBannerOwner(this.ownerToken, ownerToken)) return

            lifecycle.invalidatePrepare()
            targetContainer = null
            lifecycle.markDetached()
            this.ownerToken = null
            ownerActivity.clear()

            val view = bannerView
            bannerView = null
            if (lifecycle.hasFreshLoadedAd()) {
                view to null
            } else {
                lifecycle.reset()
                loadedAdInfo = null
                paidStream.clear()
                validPaidGenerations.clear()
                statusFlow.value = AdsStatus.Idle
                view to takeResourceLocked()
            }
        }
        resource.first.detachView()
        resource.second?.let(::release)
    }

    /**
     * Unlike detach, this proceeds when no owner is set, and force lets a non-owner reset too. The
     * ad is discarded even if it is still fresh.
     */
    fun resetBannerAdStatus(ownerToken: Any, force: Boolean = false) {
        val resource = synchronized(lock) {
            if (!force && this.ownerToken != null && this.ownerToken !== ownerToken) return
            cancelExpiryLocked()
            lifecycle.reset()
            targetContainer = null
            this.ownerToken = null
            ownerActivity.clear()
            loadedAdInfo = null
            paidStream.clear()
            validPaidGenerations.clear()
            statusFlow.value = AdsStatus.Idle
            takeResourceLocked()
        }
        release(resource)
    }

    /**
     * Ignores ownership. After this, prepare calls see lifecycle.isDestroyed and publish the
     * destroyed Error instead of loading.
     */
    fun destroy() {
        val resource = synchronized(lock) {
            lifecycle.destroy()
            cancelExpiryLocked()
            targetContainer = null
            ownerToken = null
            ownerActivity.clear()
            loadedAdInfo = null
            paidStream.clear()
            validPaidGenerations.clear()
            statusFlow.value = AdsStatus.Idle
            takeResourceLocked()
        }
        release(resource)
    }

    /**
     * Runs on the owner Activity's UI thread and returns without loading if no Activity is held.
     */
    private fun loadBanner(
        requestId: Int,
        identity: BannerRenderIdentity,
        adSize: AdSize,
    ) {
        val activity = synchronized(lock) { ownerActivity.get() } ?: return
        activity.runOnUiThread {
            // Tracked so the catch block can destroy a view created before the failure if it never
            // became the slot's bannerView.
            var createdView: AdView? = null
            try {
                val request = BannerAdRequest.Builder(identity.adUnitId, adSize).build()
                val view = AdView(activity).apply {
                    val layout = bannerChildLayout()
                    layoutParams = ViewGroup.LayoutParams(layout.width, layout.height)
                }
                createdView = view
                // The view becomes bannerView only while this request is still the current load.
                val container = synchronized(lock) {
                    if (!lifecycle.isCurrentLoading(requestId)) return@runOnUiThread
                    bannerView = view
                    targetContainer
                } ?: return@runOnUiThread

                container.removeAllViews()
                container.addView(view)
                view.loadAd(request, object : AdLoadCallback<BannerAd> {
                    override fun onAdLoaded(ad: BannerAd) {
                        val currentAfterLoad = synchronized(lock) {
                            // Both the request id and the view identity must still match. The ad
                            // from a superseded load is destroyed together with its view instead
                            // of being installed.
                            if (!lifecycle.acceptLoaded(requestId, identity) || bannerView !== view) {
                                false
                            } else {
                                bannerAd = ad
                                // Each load bumps the generation and restarts the one-hour expiry
                                // timer for it.
                                materialGeneration += 1
                                scheduleExpiryLocked(materialGeneration, requestId)
                                loadedAdInfo = ad.toAdsAdInfo()
                                retainPaidGeneration(materialGeneration)
                                installCallbacks(ad, requestId, materialGeneration)
                                true
                            }
                        }
                        if (currentAfterLoad) {
                            attachLoadedAd(requestId)
                        } else {
                            release(BannerResource(ad, view))
                        }
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        val resource = synchronized(lock) {
                            // Failures from superseded loads are ignored entirely.
                            if (!lifecycle.acceptFailure(requestId) || bannerView !== view) return
                            loadedAdInfo = null
                            takeResourceLocked()
                        }
                        // The Error is published only after the view and ad have been released.
                        release(resource) {
                            statusFlow.value = AdsStatus.Error(adError.message, adError.code.value)
                        }
                        AppLogger.d(ADS_LOG_TAG) { "Banner ad failed to load: $adError" }
                    }
                })
            } catch (t: Throwable) {
                // Synchronous failures while building the request or the view take the same path
                // as a load failure, using REQUEST_ERROR_CODE.
                val resource = synchronized(lock) {
                    if (!lifecycle.acceptFailure(requestId)) return@runOnUiThread
                    loadedAdInfo = null
                    takeResourceLocked()
                }
                release(resource) {
                    statusFlow.value = AdsStatus.Error(t.message ?: "Banner ad request failed.", REQUEST_ERROR_CODE)
                }
                // If the created view had already become bannerView, release has destroyed it;
                // otherwise it is destroyed here.
                if (createdView != null && resource.view !== createdView) createdView.detachView()
            }
        }
    }

    /**
     * Each callback checks that this ad is still the slot's bannerAd under a loaded request id, so
     * callbacks from replaced ads do nothing. On a refresh this method runs again with the new
     * generation and replaces these callbacks.
     */
    private fun installCallbacks(ad: BannerAd, requestId: Int, paidGeneration: Long) {
        ad.adEventCallback = object : BannerAdEventCallback {
            override fun onAdClicked() {
                if (ad.isCurrent(requestId)) AppLogger.d(ADS_LOG_TAG) { "Banner ad was clicked." }
            }

            override fun onAdImpression() {
                if (ad.isCurrent(requestId)) {
                    statusFlow.value = AdsStatus.Impression
                    bannerEventStream.emit(AdsBannerEvent.Impression)
                }
            }

            // Gated by generation rather than by the current ad: a paid event for any retained
            // generation still passes until the set is cleared. The paid status is built outside
            // the lock.
            override fun onAdPaid(value: AdValue) {
                val paid = value.toPaidStatus(ad)
                synchronized(lock) {
                    if (paidGeneration in validPaidGenerations) paidStream.emit(paidGeneration, paid)
                }
            }

            // A show failure resets the slot and releases the ad and view, but keeps the current
            // owner.
            override fun onAdFailedToShowFullScreenContent(error: FullScreenContentError) {
                val resource = synchronized(lock) {
                    if (!ad.isCurrentLocked(requestId)) return
                    lifecycle.reset()
                    targetContainer = null
                    loadedAdInfo = null
                    paidStream.clear()
                    validPaidGenerations.clear()
                    takeResourceLocked()
                }
                release(resource) {
                    statusFlow.value = AdsStatus.Error(error.message, error.code.value)
                }
            }
        }
        ad.bannerAdRefreshCallback = object : BannerAdRefreshCallback {
            override fun onAdRefreshed() {
                synchronized(lock) {
                    // lifecycle.refreshLoaded must accept the refresh. After that, the generation
                    // is bumped, expiry restarts, and callbacks are reinstalled so that later paid
                    // events carry the new generation.
                    if (!ad.isCurrentLocked(requestId) || !lifecycle.refreshLoaded()) return
                    materialGeneration += 1
                    scheduleExpiryLocked(materialGeneration, requestId)
                    paidStream.clear()
                    loadedAdInfo = ad.toAdsAdInfo()
                    retainPaidGeneration(materialGeneration)
                    installCallbacks(ad, requestId, materialGeneration)
                    statusFlow.value = AdsStatus.Loaded
                    bannerEventStream.emit(AdsBannerEvent.Refreshed)
                }
            }

            override fun onAdFailedToRefresh(adError: LoadAdError) {
                synchronized(lock) {
                    if (ad.isCurrentLocked(requestId)) {
                        bannerEventStream.emit(AdsBannerEvent.RefreshFailed(adError.message, adError.code.value))
                    }
                }
            }
        }
    }

    /**
     * Example with the cap of 8: adding generation 9 to {1..8} removes 1, the oldest by insertion
     * order, leaving {2..9}.
     */
    private fun retainPaidGeneration(generation: Long) {
        validPaidGenerations += generation
        while (validPaidGenerations.size > MAX_RETAINED_PAID_GENERATIONS) {
            validPaidGenerations.remove(validPaidGenerations.first())
        }
    }

    /**
     * The same token and Activity make this a no-op. Otherwise the previous prepare is invalidated
     * and its view detached. An in-flight load is cancelled and fully released, while a loaded ad
     * is kept without a view for the new owner to reattach.
     */
    private fun claimOwner(activity: Activity, token: Any?) {
        val detach = synchronized(lock) {
            if (ownerToken === token && ownerActivity.get() === activity) return
            lifecycle.invalidatePrepare()
            targetContainer = null
            lifecycle.markDetached()
            ownerToken = token
            ownerActivity = WeakReference(activity)
            if (lifecycle.isLoading()) {
                lifecycle.reset()
                statusFlow.value = AdsStatus.Idle
                null to takeResourceLocked()
            } else {
                bannerView.also { bannerView = null } to null
            }
        }
        detach.second?.let(::release)
        detach.first.detachView()
    }

    /**
     * Reuses the load's view if it is still present; otherwise it builds a new AdView and
     * registers the kept ad on it. Ownership is checked again after the view is created, because
     * creation happens outside the lock.
     */
    private fun attachLoadedAd(requestId: Int) {
        val activity = synchronized(lock) { ownerActivity.get() } ?: return
        activity.runOnUiThread {
            val (ad, existingView) = synchronized(lock) {
                bannerAd?.takeIf { lifecycle.isCurrentLoaded(requestId) }?.let { it to bannerView }
            } ?: return@runOnUiThread
            val view = existingView ?: try {
                AdView(activity).also { freshView ->
                    freshView.registerBannerAd(ad, activity)
                    val layout = bannerChildLayout()
                    freshView.layoutParams = ViewGroup.LayoutParams(layout.width, layout.height)
                }
            } catch (t: Throwable) {
                failViewAttachment(requestId, t)
                return@runOnUiThread
            }
            val container = synchronized(lock) {
                if (!lifecycle.isCurrentLoaded(requestId) || bannerAd !== ad) {
                    // A freshly built view that lost the race is destroyed; a reused view still
                    // belongs to the slot and is left alone.
                    if (existingView == null) view.detachView()
                    null
                } else {
                    bannerView = view
                    targetContainer
                }
            } ?: return@runOnUiThread

            (view.parent as? ViewGroup)?.removeView(view)
            // The view is first removed from any previous parent, because a View can have only one
            // parent.
            container.removeAllViews()
            val layout = bannerChildLayout()
            container.addView(view, ViewGroup.LayoutParams(layout.width, layout.height))
            synchronized(lock) {
                // Loaded is published only when markAttached returns true for this request.
                if (bannerAd === ad && lifecycle.markAttached(requestId)) statusFlow.value = AdsStatus.Loaded
            }
        }
    }

    /**
     * Uses the first positive width among the container, the window decor and the screen pixels,
     * then converts it to dp. Example: a 1080 px container at density 2.75 gives 392 dp, while a
     * zero-width container before layout falls back to the decor width.
     */
    private fun Activity.resolveAdSize(container: ViewGroup): AdSize {
        val density = resources.displayMetrics.density
        val usableContainerWidth = container.width.takeIf { it > 0 }
        val usableWindowWidth = window.decorView.width.takeIf { it > 0 }
        val width = usableContainerWidth
            ?: usableWindowWidth
            ?: resources.displayMetrics.widthPixels
        val dpWidth = (width / density).toInt().coerceAtLeast(1)
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, dpWidth)
    }

    private fun failViewAttachment(requestId: Int, error: Throwable) {
        val resource = synchronized(lock) {
            if (!lifecycle.isCurrentLoaded(requestId)) return
            lifecycle.reset()
            targetContainer = null
            loadedAdInfo = null
            statusFlow.value = AdsStatus.Error(
                error.message ?: "Banner ad view attachment failed.",
                VIEW_ATTACH_ERROR_CODE,
            )
            takeResourceLocked()
        }
        release(resource)
    }

    /**
     * An explicit id is used when it is non-blank after trimming; otherwise the configured banner
     * id is used. A blank id that fails validation gets the missing-config code, and any other
     * invalid id gets the invalid-config code.
     */
    private fun String?.resolveAdUnitId(): String? {
        val unitId = this?.trim()?.takeIf(String::isNotEmpty) ?: adsConfig.bannerAdUnitId.trim()
        return when (val result = AdsIdPolicy.validateAdMobAdUnitId(unitId, adsConfig.useTestAds)) {
            AdsIdValidationResult.Valid -> unitId
            is AdsIdValidationResult.Invalid -> {
                statusFlow.value = AdsStatus.Error(
                    result.message,
                    if (unitId.isBlank()) MISSING_AD_CONFIG_ERROR_CODE else INVALID_AD_CONFIG_ERROR_CODE,
                )
                null
            }
        }
    }

    /**
     * Only one expiry timer exists at a time. When it fires, it does nothing if a newer generation
     * or load replaced this one, and only clears itself if an owner is attached. Otherwise it
     * fully resets and releases the slot.
     */
    private fun scheduleExpiryLocked(generation: Long, requestId: Int) {
        cancelExpiryLocked()
        expiryRunnable = Runnable {
            val resource = synchronized(lock) {
                if (materialGeneration != generation || !lifecycle.isCurrentLoaded(requestId)) return@Runnable
                if (!shouldExpireDetachedBanner(ownerToken)) {
                    expiryRunnable = null
                    return@Runnable
                }
                lifecycle.reset()
                targetContainer = null
                ownerToken = null
                ownerActivity.clear()
                loadedAdInfo = null
                paidStream.clear()
                validPaidGenerations.clear()
                statusFlow.value = AdsStatus.Idle
                expiryRunnable = null
                takeResourceLocked()
            }
            release(resource)
        }.also {
            // Loaded material expires one hour after it was loaded or refreshed.
            expiryHandler.postDelayed(it, 3_600_000L)
        }
    }

    private fun cancelExpiryLocked() {
        expiryRunnable?.let(expiryHandler::removeCallbacks)
        expiryRunnable = null
    }

    /**
     * Must be called under the lock. The returned ad and view pass to the caller, who releases
     * them outside the lock.
     */
    private fun takeResourceLocked(): BannerResource =
        BannerResource(bannerAd, bannerView).also {
            bannerAd = null
            bannerView = null
        }

    /**
     * An empty resource calls onReleased synchronously. Otherwise teardown runs on the main
     * thread, and onReleased runs in finally, so the follow-up status is published even if a
     * destroy call throws.
     */
    private fun release(resource: BannerResource, onReleased: () -> Unit = {}) {
        val ad = resource.ad
        val view = resource.view
        if (ad == null && view == null) {
            onReleased()
            return
        }
        runOnMain {
            try {
                (view?.parent as? ViewGroup)?.removeView(view)
                val unregistered = runCatching { view?.unregisterBannerAd() }.getOrNull()
                view?.destroy()
                (ad ?: unregistered)?.destroy()
            } finally {
                onReleased()
            }
        }
    }

    /**
     * Destroys only the view. The ad registered on it is unregistered but not destroyed, so a kept
     * bannerAd stays usable.
     */
    private fun AdView?.detachView() {
        val view = this ?: return
        runOnMain {
            (view.parent as? ViewGroup)?.removeView(view)
            runCatching { view.unregisterBannerAd() }
            view.destroy()
        }
    }

    /**
     * Runs inline on the main thread and otherwise posts to it. Callers already on main therefore
     * see teardown finish before they continue.
     */
    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action()
        else Handler(Looper.getMainLooper()).post(action)
    }

    private fun BannerAd.isCurrent(requestId: Int): Boolean = synchronized(lock) { isCurrentLocked(requestId) }
    /**
     * Expects the caller to hold the lock; isCurrent above is the variant that takes the lock
     * itself.
     */
    private fun BannerAd.isCurrentLocked(requestId: Int): Boolean = bannerAd === this && lifecycle.isCurrentLoaded(requestId)
    /**
     * For the ad network, the loaded source's name is preferred, then its adapter class, then the
     * response's adapter class.
     */
    private fun BannerAd.toAdsAdInfo(): AdsAdInfo {
        val responseInfo = responseInfo
        val loaded = responseInfo.loadedAdSourceResponseInfo
        return AdsAdInfo(
            adNetwork = loaded?.name ?: loaded?.adapterClassName ?: responseInfo.adapterClassName,
            adapter = responseInfo.adapterClassName,
            sourceId = loaded?.id,
            responseId = responseInfo.responseId,
        )
    }
    /**
     * Lowercases the precision enum name with the root locale, so the result does not depend on
     * the device language.
     */
    private fun AdValue.toPaidStatus(ad: BannerAd): AdsStatus.Paid {
        val info = ad.toAdsAdInfo()
        return AdsStatus.Paid(
            valueMicros = valueMicros,
            currencyCode = currencyCode,
            precision = precisionType.name.lowercase(Locale.ROOT),
            adNetwork = info.adNetwork.orEmpty(),
            adapter = info.adapter,
            sourceId = info.sourceId,
            respondsId = info.responseId,
        )
    }

    private data class BannerResource(val ad: BannerAd?, val view: AdView?)
    /**
     * Computed under the lock and acted on after it is released, so view work and release run
     * outside the lock.
     */
    private sealed interface PrepareAction {
        data object Invalidated : PrepareAction
        data object Destroyed : PrepareAction
        data object Waiting : PrepareAction
        data class Attach(val requestId: Int) : PrepareAction
        data class Load(val requestId: Int, val staleResource: BannerResource) : PrepareAction
    }

    private companion object {
        val SDK_INIT_WAIT_TIMEOUT: Duration = 10.seconds
        const val ADS_LOG_TAG = "Ads"
        const val NOT_INIT_ERROR_CODE = -10010
        const val MISSING_AD_CONFIG_ERROR_CODE = -10011
        const val INVALID_AD_CONFIG_ERROR_CODE = -10012
        const val DESTROYED_ERROR_CODE = -10013
        const val VIEW_ATTACH_ERROR_CODE = -10014
        const val REQUEST_ERROR_CODE = -10015
        const val NOT_INIT_ERROR_MSG = "AdMob SDK is not initialized."
        const val DESTROYED_ERROR_MSG = "Banner slot belongs to a destroyed Activity."
        /**
         * Upper bound on validPaidGenerations, enforced in retainPaidGeneration.
         */
        const val MAX_RETAINED_PAID_GENERATIONS = 8
    }
}
