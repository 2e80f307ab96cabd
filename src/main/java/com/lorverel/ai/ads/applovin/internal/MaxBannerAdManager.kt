/*
 * Keeps one AppLovin MAX banner view for a slot and moves it between host containers. It decides
 * on each request whether to reuse loaded material, reload it or tear the view down, and publishes
 * the outcome through a status StateFlow. prepare claims the slot for an owner token, builds or
 * reuses a MaxAdView sized for the container, attaches it and loads unless fresh material exists;
 * detach and reset release the slot, and destroy ends it for good. All mutable state is guarded by
 * one lock, which the SDK listeners and the main-thread expiry runnable also take. The top-level
 * functions hold the pure timing, sizing and matching rules the class applies.
 */
package com.lorverel.ai.ads.applovin.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.lorverel.ai.ads.data.AdsAdInfo
import com.lorverel.ai.ads.data.AdsBannerAdSnapshot
import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import java.util.LinkedHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import android.view.View

/**
 * The clock defaults to elapsedRealtime, so every age here is in monotonic milliseconds that
 * ignore wall-clock changes.
 */
internal class MaxBannerAdManager(
    context: Context,
    private val slotKey: String,
    private val clock: () -> Long = SystemClock::elapsedRealtime,
) {
    /**
     * Only the application context is kept; it is used for display metrics, adaptive sizing and dp
     * conversion.
     */
    private val appContext = context.applicationContext
    private val _statusFlow = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    /**
     * Guards every var below and each status write; the listener callbacks and the expiry runnable
     * synchronize on it as well.
     */
    private val lock = Any()

    internal val statusFlow: StateFlow<AdsStatus> = _statusFlow.asStateFlow()
    internal val adInfo: AdsAdInfo?
        get() =
            synchronized(lock) {
                latestAdInfo
            }

    /**
     * Gives a value only while Loaded; for example, material loaded 20 000 ms ago yields 40 000,
     * and material older than an hour yields 0.
     */
    internal fun refreshDelayMs(): Long? =
        synchronized(lock) {
            if (_statusFlow.value == AdsStatus.Loaded) {
                getBannerRefreshDelayMs(loadedAtMs = loadedAtMs, nowMs = clock())
            } else {
                null
            }
        }

    /**
     * Paid events pass through this stream; invalidateLoadedAd clears it whenever material is
     * dropped.
     */
    private val paidStream = MaxBannerPaidStream()
    internal val paidEvents: Flow<AdsStatus.Paid> = paidStream.events
    internal val sequencedPaidEvents: Flow<AdsBannerPaidEvent> = paidStream.sequencedEvents
    /**
     * Bound to the main looper, so the expiry runnable runs on the main thread whichever thread
     * delivered the load.
     */
    private val expiryHandler = Handler(Looper.getMainLooper())

    private var adView: MaxAdView? = null
    /**
     * The identity the held view was built for; ensureAdView rebuilds the view whenever a request
     * resolves to an unequal identity.
     */
    private var activeIdentity: MaxBannerViewIdentity? = null
    /**
     * Compared by reference: only this exact token may detach, and reset from another token is
     * ignored unless forced.
     */
    private var ownerToken: Any? = null
    private var latestAdInfo: AdsAdInfo? = null
    /**
     * Clock time of the last successful load; null means no material, which makes every freshness
     * check false.
     */
    private var loadedAtMs: Long? = null
    /**
     * Counts successful loads and is only ever incremented, so an expiry or paid event belonging
     * to an earlier load can be told apart.
     */
    private var materialGeneration = 0L
    private var expiryRunnable: Runnable? = null
    /**
     * Maps each loaded view to the generation it carried, in insertion order, so revenue that
     * arrives later still reports the generation of that view's material.
     */
    private val paidGenerationByView = LinkedHashMap<MaxAdView, Long>()

    /**
     * Read and written under the lock as well; once true, every public entry point, callback and
     * expiry returns early.
     */
    @Volatile
    private var isDestroyed: Boolean = false

    /**
     * Null unless Loaded with a load time. The delay, generation and ad info are read under one
     * lock, so they describe the same material.
     */
    internal val snapshot: AdsBannerAdSnapshot?
        get() =
            synchronized(lock) {
                val delayMs =
                    if (_statusFlow.value == AdsStatus.Loaded) {
                        getBannerRefreshDelayMs(loadedAtMs = loadedAtMs, nowMs = clock())
                    } else {
                        null
                    } ?: return@synchronized null
                AdsBannerAdSnapshot(
                    materialGeneration = materialGeneration,
                    refreshDelayMs = delayMs,
                    adInfo = latestAdInfo,
                )
            }

    /**
     * Has no side effects. It is true only when a view is held, the identity built from this unit,
     * placement and container equals the one the view was built with, and the material is under an
     * hour old. Any exception while resolving the identity counts as false.
     */
    fun canReuse(
        container: ViewGroup,
        adUnitId: String?,
        placement: String?,
    ): Boolean =
        synchronized(lock) {
            val identity =
                if (isDestroyed || adUnitId == null || adView == null) {
                    null
                } else {
                    runCatching {
                        resolveViewIdentity(
                            adUnitId = adUnitId,
                            placement = placement,
                            container = container,
                        )
                    }.getOrNull()
                }
            identity != null &&
                activeIdentity == identity &&
                shouldReuseMaxBannerMaterial(
                    forceRefresh = false,
                    loadedAtMs = loadedAtMs,
                    nowMs = clock(),
                )
        }

    /**
     * Claims the slot for ownerToken and shows a banner in container. A missing unit id becomes an
     * Error; fresh material is reattached and marked Loaded; otherwise a new load starts in
     * Preloading. A request already Preloading is left running unless forceRefresh is set. Any
     * exception destroys the view and publishes REQUEST_EXCEPTION_CODE.
     */
    fun prepare(
        ownerToken: Any,
        container: ViewGroup,
        adUnitId: String?,
        placement: String?,
        forceRefresh: Boolean = false,
    ) {
        synchronized(lock) {
            if (isDestroyed) {
                return
            }
            // Claiming first takes the view out of a previous owner's container before it is
            // attached here.
            claimOwner(ownerToken)
            if (adUnitId == null) {
                destroyAdView()
                _statusFlow.value =
                    AdsStatus.Error(
                        message = "MAX Banner ad unit id is missing.",
                        code = INVALID_AD_UNIT_CODE,
                    )
                return
            }
            runCatching {
                val identity = resolveViewIdentity(adUnitId, placement, container)
                // ensureAdView may replace the view and reset the status to Idle when the identity
                // changed, so the Preloading check below sees the status after any rebuild.
                var view = ensureAdView(identity)
                attach(view, container)

                if (_statusFlow.value == AdsStatus.Preloading) {
                    if (!shouldRecreateMaxBannerForForceRefresh(forceRefresh, _statusFlow.value)) {
                        return
                    }
                    // Destroy before a new request so a stale MAX callback cannot observe it.
                    destroyAdView()
                    view = ensureAdView(identity)
                    attach(view, container)
                }

                // Example: loaded 10 minutes ago with no forceRefresh, the view is reattached with
                // no request; at 61 minutes, with forceRefresh, or after a rebuild cleared
                // loadedAtMs, it reloads.
                if (
                    shouldReuseMaxBannerMaterial(
                        forceRefresh = forceRefresh,
                        loadedAtMs = loadedAtMs,
                        nowMs = clock(),
                    )
                ) {
                    _statusFlow.value = AdsStatus.Loaded
                    return
                }
                // Drops the timing, expiry, paid history and ad info of the old material, so
                // nothing stale is reported while the new request runs.
                invalidateLoadedAd()
                _statusFlow.value = AdsStatus.Preloading
                // Auto-refresh is stopped before every load, so new material arrives only through
                // prepare.
                disableAutoRefresh(view)
                AppLogger.d(ADS_LOG_TAG) { "MAX Banner loadAd. slotKey=$slotKey, adUnitId=$adUnitId" }
                view.loadAd()
            }.onFailure { throwable ->
                destroyAdView()
                _statusFlow.value =
                    AdsStatus.Error(
                        message = throwable.message ?: "MAX Banner request failed.",
                        code = REQUEST_EXCEPTION_CODE,
                    )
                AppLogger.e(ADS_LOG_TAG, throwable) { "MAX Banner request failed. slotKey=$slotKey" }
            }
        }
    }

    /**
     * Only the current owner may detach. Fresh Loaded material is kept: the view is unparented
     * with auto-refresh stopped, and the pending one-hour expiry stays armed to destroy it if no
     * owner reclaims it. In any other state the view is destroyed and the status returns to Idle.
     */
    fun detach(ownerToken: Any) {
        synchronized(lock) {
            if (isDestroyed || this.ownerToken !== ownerToken) {
                return
            }
            this.ownerToken = null
            val view = adView ?: return

            if (!shouldPreserveBannerOnDetach(_statusFlow.value, loadedAtMs, clock())) {
                cancelExpiryLocked()
                paidGenerationByView.clear()
                destroyAdView()
                _statusFlow.value = AdsStatus.Idle
                return
            }

            // Failures here are only logged; the view stays held, so a later prepare can still
            // reuse it.
            runCatching { disableAutoRefresh(view) }
                .onFailure { throwable ->
                    AppLogger.e(ADS_LOG_TAG, throwable) { "Failed to stop MAX Banner auto-refresh. slotKey=$slotKey" }
                }
            runCatching {
                (view.parent as? ViewGroup)?.removeView(view)
            }.onFailure { throwable ->
                AppLogger.e(ADS_LOG_TAG, throwable) { "Failed to detach MAX Banner. slotKey=$slotKey" }
            }
        }
    }

    /**
     * Tears down the view and its paid history. It is ignored when another token owns the slot,
     * unless force is set; an unowned slot can be reset with any token.
     */
    fun reset(
        ownerToken: Any,
        force: Boolean = false,
    ) {
        synchronized(lock) {
            if (isDestroyed || (!force && this.ownerToken != null && this.ownerToken !== ownerToken)) {
                return
            }
            cancelExpiryLocked()
            this.ownerToken = null
            paidGenerationByView.clear()
            destroyAdView()
            _statusFlow.value = AdsStatus.Idle
        }
    }

    /**
     * Terminal: after this every entry point, callback and expiry returns early, so the instance
     * cannot be used again.
     */
    fun destroy() {
        synchronized(lock) {
            if (isDestroyed) {
                return
            }
            isDestroyed = true
            cancelExpiryLocked()
            ownerToken = null
            paidGenerationByView.clear()
            destroyAdView()
            _statusFlow.value = AdsStatus.Idle
        }
    }

    /**
     * When a different token takes over, the view leaves the old owner's container but is kept
     * with its material for reuse.
     */
    private fun claimOwner(ownerToken: Any) {
        if (this.ownerToken === ownerToken) {
            return
        }
        adView?.let { view -> (view.parent as? ViewGroup)?.removeView(view) }
        this.ownerToken = ownerToken
    }

    /**
     * Returns the held view when its identity matches. Otherwise it destroys that view, which also
     * clears loaded material, and builds an anchored adaptive banner at the identity's width. The
     * listeners capture this specific view object, so callbacks from a replaced view can be
     * recognized.
     */
    private fun ensureAdView(identity: MaxBannerViewIdentity): MaxAdView {
        val current = adView?.takeIf { activeIdentity == identity }
        if (current != null) {
            return current
        }
        destroyAdView()
        _statusFlow.value = AdsStatus.Idle

        val configuration = MaxAdViewConfiguration.builder()
            .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
            .setAdaptiveWidth(identity.widthDp)
            .build()
        val view = MaxAdView(identity.adUnitId, MaxAdFormat.BANNER, configuration)
        identity.placement?.let(view::setPlacement)
        // Height is the identity's pixel height; attach may cap it to the host.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, identity.heightPx)
        disableAutoRefresh(view)
        view.setListener(createListener(view))
        view.setRevenueListener { ad -> onRevenuePaid(view = view, ad = ad) }

        activeIdentity = identity
        adView = view
        return view
    }

    /**
     * Example: a provider height of 150 px in a host measured at 0 but laid out at 100 px gives a
     * 100 px child; when neither host height is positive, 150 is kept.
     */
    private fun attach(
        view: MaxAdView,
        container: ViewGroup,
    ) {
        attachMaxBannerView(
            view = view,
            container = container,
            childHeightPx =
                resolveMaxBannerChildHeightPx(
                    activeIdentity?.heightPx ?: ViewGroup.LayoutParams.MATCH_PARENT,
                    container.height,
                    container.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
                ),
        )
    }

    /**
     * Uses the container width once it has been measured, and the screen width before layout.
     * Example: 1080 px at density 2.75 gives 392 dp. The adaptive height for that width is
     * converted back to pixels, falling back to the standard banner height when the SDK reports
     * none.
     */
    private fun resolveViewIdentity(
        adUnitId: String,
        placement: String?,
        container: ViewGroup,
    ): MaxBannerViewIdentity {
        val metrics = appContext.resources.displayMetrics
        val widthPx = container.width.takeIf { it > 0 } ?: metrics.widthPixels
        val widthDp = (widthPx / metrics.density).toInt().coerceAtLeast(1)
        val baseHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(widthDp, appContext).height
        val heightDp = baseHeightDp.takeIf { it > 0 } ?: MaxAdFormat.BANNER.size.height
        return MaxBannerViewIdentity(
            adUnitId = adUnitId,
            placement = placement,
            widthPx = widthPx,
            widthDp = widthDp,
            heightPx = AppLovinSdkUtils.dpToPx(appContext, heightDp),
        )
    }

    /**
     * Every handled callback first checks that this listener's view is still the held one, so
     * events from a destroyed or replaced view change nothing.
     */
    private fun createListener(view: MaxAdView): MaxAdViewAdListener =
        object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                synchronized(lock) {
                    if (isDestroyed || !isCurrentMaxBannerView(adView, view)) {
                        return
                    }
                    runCatching { disableAutoRefresh(view) }
                        .onFailure { throwable ->
                            destroyAdView()
                            _statusFlow.value =
                                AdsStatus.Error(
                                    message = throwable.message ?: "Failed to disable MAX Banner auto-refresh.",
                                    code = REQUEST_EXCEPTION_CODE,
                                )
                            AppLogger.e(ADS_LOG_TAG, throwable) { "Failed to disable MAX Banner auto-refresh. slotKey=$slotKey" }
                            return
                        }
                    // The new generation is recorded for this view before the expiry is scheduled
                    // against it and before Loaded is published, so both match the same material.
                    loadedAtMs = clock()
                    materialGeneration += 1L
                    paidGenerationByView[view] = materialGeneration
                    // Keeps at most eight entries; removing the first key drops the view that was
                    // inserted earliest.
                    while (paidGenerationByView.size > MAX_RETAINED_PAID_GENERATIONS) {
                        paidGenerationByView.remove(paidGenerationByView.keys.first())
                    }
                    scheduleExpiryLocked(materialGeneration)
                    latestAdInfo = ad.toAdsAdInfo()
                    _statusFlow.value = AdsStatus.Loaded
                    AppLogger.d(ADS_LOG_TAG) { "MAX Banner loaded. slotKey=$slotKey, network=${ad.networkName}" }
                }
            }

            override fun onAdLoadFailed(
                adUnitId: String,
                error: MaxError,
            ) {
                synchronized(lock) {
                    if (isDestroyed || !isCurrentMaxBannerView(adView, view)) {
                        return
                    }
                    // A load failure destroys the view, so the next prepare builds a fresh one;
                    // isShowError false separates it from display failures.
                    destroyAdView()
                    _statusFlow.value =
                        AdsStatus.Error(
                            message = error.message,
                            code = error.code,
                            isShowError = false,
                        )
                    AppLogger.d(ADS_LOG_TAG) { "MAX Banner load failed. slotKey=$slotKey, code=${error.code}, msg=${error.message}" }
                }
            }

            override fun onAdDisplayFailed(
                ad: MaxAd,
                error: MaxError,
            ) {
                synchronized(lock) {
                    if (isDestroyed || !isCurrentMaxBannerView(adView, view)) {
                        return
                    }
                    destroyAdView()
                    _statusFlow.value =
                        AdsStatus.Error(
                            message = error.message,
                            code = error.code,
                            isShowError = true,
                        )
                    AppLogger.e(ADS_LOG_TAG) { "MAX Banner display failed. slotKey=$slotKey, code=${error.code}" }
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                synchronized(lock) {
                    if (isDestroyed || !isCurrentMaxBannerView(adView, view)) {
                        return
                    }
                    AppLogger.d(ADS_LOG_TAG) { "MAX Banner clicked. slotKey=$slotKey" }
                }
            }

            override fun onAdDisplayed(ad: MaxAd) = Unit

            override fun onAdHidden(ad: MaxAd) = Unit

            override fun onAdExpanded(ad: MaxAd) = Unit

            override fun onAdCollapsed(ad: MaxAd) = Unit
        }

    /**
     * This method has no current-view check: revenue from any view still in paidGenerationByView
     * is emitted with that view's generation. A view that never loaded, or whose entry was cleared
     * by reset, detach, destroy or expiry, is ignored. Revenue is converted to micros; for
     * example, 0.5 becomes 500 000.
     */
    private fun onRevenuePaid(
        view: MaxAdView,
        ad: MaxAd,
    ) {
        synchronized(lock) {
            if (isDestroyed) {
                return
            }
            val generation = paidGenerationByView[view] ?: return
            latestAdInfo = ad.toAdsAdInfo()
            paidStream.emit(
                materialGeneration = generation,
                paid =
                    AdsStatus.Paid(
                        valueMicros = (ad.revenue * MICROS_PER_UNIT).toLong(),
                        currencyCode = "USD",
                        precision = ad.revenuePrecision,
                        adNetwork = ad.networkName.orEmpty(),
                        adapter = ad.networkName,
                        respondsId = ad.creativeId,
                    ),
            )
        }
    }

    /**
     * Clears everything tied to the current material but keeps the view and the generation
     * counter; afterwards loadedAtMs is null, so snapshot and refreshDelayMs return null.
     */
    private fun invalidateLoadedAd() {
        cancelExpiryLocked()
        loadedAtMs = null
        paidStream.clear()
        latestAdInfo = null
    }

    /**
     * Only one expiry is pending at a time. When it fires, it does nothing if a newer load changed
     * the generation. If an owner holds the banner, it only forgets itself and leaves the view in
     * place; only a banner with no owner is destroyed and set back to Idle.
     */
    private fun scheduleExpiryLocked(generation: Long) {
        cancelExpiryLocked()
        lateinit var scheduled: Runnable
        scheduled =
            Runnable {
                synchronized(lock) {
                    if (isDestroyed || materialGeneration != generation) {
                        return@synchronized
                    }
                    if (!shouldExpireDetachedMaxBanner(ownerToken)) {
                        expiryRunnable = null
                        return@synchronized
                    }
                    expiryRunnable = null
                    ownerToken = null
                    paidGenerationByView.clear()
                    destroyAdView()
                    _statusFlow.value = AdsStatus.Idle
                }
            }
        expiryRunnable = scheduled
        // Loaded material expires after one hour.
        expiryHandler.postDelayed(scheduled, 3_600_000L)
    }

    /**
     * Every caller already holds the lock.
     */
    private fun cancelExpiryLocked() {
        expiryRunnable?.let(expiryHandler::removeCallbacks)
        expiryRunnable = null
    }

    /**
     * The fields are cleared before the view is touched, so any later callback from it fails the
     * current-view check. Each teardown step runs in its own runCatching, so one failing step does
     * not skip the rest.
     */
    private fun destroyAdView() {
        val view = adView
        adView = null
        activeIdentity = null
        invalidateLoadedAd()
        if (view == null) {
            return
        }
        runCatching { disableAutoRefresh(view) }
        runCatching {
            (view.parent as? ViewGroup)?.removeView(view)
        }
        runCatching { view.destroy() }
            .onFailure { throwable -> AppLogger.e(ADS_LOG_TAG, throwable) { "Failed to destroy MAX Banner. slotKey=$slotKey" } }
    }

    /**
     * Called when a view is created, before each load, on each load and on detach, so the SDK
     * never keeps auto-refresh running.
     */
    private fun disableAutoRefresh(view: MaxAdView) {
        view.setExtraParameter(ALLOW_IMMEDIATE_AUTO_REFRESH_PAUSE, "true")
        view.stopAutoRefresh()
    }

    /**
     * The network name fills both adNetwork and adapter, and the creative id serves as responseId.
     */
    private fun MaxAd.toAdsAdInfo(): AdsAdInfo =
        AdsAdInfo(
            adNetwork = networkName,
            adapter = networkName,
            responseId = creativeId,
        )

    private companion object {
        const val ADS_LOG_TAG = "Ads"
        const val MICROS_PER_UNIT = 1_000_000.0
        const val MAX_RETAINED_PAID_GENERATIONS = 8
        // These codes mark failures raised by the manager itself; SDK failures carry error.code
        // instead.
        const val INVALID_AD_UNIT_CODE = -13_001
        const val REQUEST_EXCEPTION_CODE = -13_002

        const val ALLOW_IMMEDIATE_AUTO_REFRESH_PAUSE =
            "allow_pause_auto_refresh_immediately"
    }
}

/**
 * Used as the address key when neither the slot key nor the ad unit id has any non-blank text.
 */
private const val MaxBannerFallbackKey = "max_banner_fallback"
/**
 * Only material younger than this is reused or kept on detach.
 */
private const val BannerCacheTtlMillis = 60L * 60L * 1_000L
/**
 * Shapes only the delay reported to callers; it never triggers a load itself.
 */
private const val BannerRefreshIntervalMillis = 60L * 1_000L

/**
 * The key prefers the slot key, then the unit id. For example, slotKey "  " and adUnitId " abc "
 * give key "abc" with a null slot.
 */
internal fun resolveMaxBannerSlotAddress(
    adUnitId: String?,
    slotKey: String?,
): MaxBannerSlotAddress {
    val normalizedPrimary = adUnitId.normalizedOrNull()
    val normalizedSlot = slotKey.normalizedOrNull()
    return MaxBannerSlotAddress(
        normalizedSlot ?: normalizedPrimary ?: MaxBannerFallbackKey,
        normalizedPrimary,
        normalizedSlot,
    )
}

/**
 * Returns the delay until a cached banner should refresh: null when nothing has
 * loaded, zero once the cache has expired.
 */
internal fun getBannerRefreshDelayMs(loadedAtMs: Long?, nowMs: Long): Long? {
    val loadedAt = loadedAtMs ?: return null
    // A negative age from a clock that went backwards counts as zero; for example, loaded at 5 000
    // with now at 4 000 gives the full 60 000.
    val age = (nowMs - loadedAt).coerceAtLeast(0L)
    if (age >= BannerCacheTtlMillis) return 0L
    return (BannerRefreshIntervalMillis - age).coerceIn(0L, BannerRefreshIntervalMillis)
}

/**
 * Fresh means younger than one hour; a null load time is never fresh.
 */
internal fun isBannerCacheFresh(loadedAtMs: Long?, nowMs: Long): Boolean =
    loadedAtMs != null && (nowMs - loadedAtMs).coerceAtLeast(0L) < BannerCacheTtlMillis

internal fun shouldReuseMaxBannerMaterial(
    forceRefresh: Boolean,
    loadedAtMs: Long?,
    nowMs: Long,
): Boolean = !forceRefresh && isBannerCacheFresh(loadedAtMs, nowMs)

/**
 * True only for a forced refresh while a request is already in flight.
 */
internal fun shouldRecreateMaxBannerForForceRefresh(
    forceRefresh: Boolean,
    status: AdsStatus,
): Boolean = forceRefresh && status == AdsStatus.Preloading

/**
 * The banner survives detach only while it is Loaded and under an hour old.
 */
internal fun shouldPreserveBannerOnDetach(
    status: AdsStatus,
    loadedAtMs: Long?,
    nowMs: Long,
): Boolean = status == AdsStatus.Loaded && isBannerCacheFresh(loadedAtMs, nowMs)

/**
 * Caps the provider's height at the host's measured height, falling back to the
 * host's layout height. When neither is positive the provider height is kept.
 */
internal fun resolveMaxBannerChildHeightPx(
    providerHeightPx: Int,
    measuredHostHeightPx: Int,
    hostLayoutHeightPx: Int,
): Int {
    val availableHeight = when {
        measuredHostHeightPx > 0 -> measuredHostHeightPx
        hostLayoutHeightPx > 0 -> hostLayoutHeightPx
        else -> null
    }
    // The host only ever caps the banner height; it never enlarges it.
    return availableHeight
        ?.let { providerHeightPx.coerceAtMost(it) }
        ?: providerHeightPx
}

/**
 * Moves the MAX view into the host at full width and the given height, or
 * resizes it in place when it is already attached there.
 */
internal fun attachMaxBannerView(
    view: View,
    container: ViewGroup,
    childHeightPx: Int,
) {
    // A reference comparison tells a move from a resize.
    if (view.parent !== container) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, childHeightPx)
        return
    }
    val params = view.layoutParams
    // Skips requestLayout when the size already matches.
    if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == childHeightPx) return
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = childHeightPx
    view.requestLayout()
}

/**
 * Destroys a failed MAX banner, then publishes its failure.
 */
internal inline fun disposeBannerAfterFailure(
    message: String,
    code: Int,
    isShowError: Boolean = false,
    destroy: () -> Unit,
    publish: (AdsStatus.Error) -> Unit,
) {
    // The view is destroyed before observers hear of the failure.
    destroy()
    publish(AdsStatus.Error(message, code, isShowError = isShowError))
}

/**
 * Blank or whitespace-only strings become null; any other string is trimmed.
 */
private fun String?.normalizedOrNull(): String? = this?.trim()?.takeIf(String::isNotEmpty)

/**
 * True when the callback comes from the view currently held, compared by reference.
 */
internal fun isCurrentMaxBannerView(currentView: Any?, callbackView: Any): Boolean =
    currentView === callbackView

/**
 * A detached banner may expire only when no owner token holds it.
 */
internal fun shouldExpireDetachedMaxBanner(ownerToken: Any?): Boolean =
    ownerToken == null
