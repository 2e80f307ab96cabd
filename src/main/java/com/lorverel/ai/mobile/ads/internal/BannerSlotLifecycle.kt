package com.lorverel.ai.mobile.ads.internal

import android.os.SystemClock

/**
 * Tracks request generation, load phase and freshness of a loaded ad for one Banner slot.
 *
 * The stored identity lets a loaded ad be reused when the same Banner is requested again.
 */
internal class BannerSlotLifecycle(
    private val nowMs: () -> Long = SystemClock::elapsedRealtime,
    private val cacheTtlMs: Long = 3_600_000L,
    private val refreshIntervalMs: Long = 60_000L,
) {
    /**
     * Destroyed is terminal: beginPrepare and beginLoad throw once it is reached, and reset leaves
     * it unchanged.
     */
    internal enum class Phase {
        Idle,
        Loading,
        Loaded,
        Destroyed,
    }

    internal var phase: Phase = Phase.Idle
        private set

    /**
     * beginLoad, reset and destroy all bump this, so a callback that carries an older id fails
     * acceptLoaded, acceptFailure and markAttached.
     */
    internal var requestId: Int = 0
        private set

    internal var isAttached: Boolean = false
        private set

    private var renderIdentity: BannerRenderIdentity? = null
    private var loadedAtMs: Long = 0L
    private var prepareEpoch: Long = 0L

    internal val isDestroyed: Boolean get() = phase == Phase.Destroyed

    /** Starts a new preparation epoch; earlier epochs stop being current. */
    internal fun beginPrepare(): Long {
        check(!isDestroyed) { "Destroyed Banner slots cannot prepare again." }
        prepareEpoch += 1
        return prepareEpoch
    }

    internal fun isCurrentPrepare(epoch: Long): Boolean = !isDestroyed && prepareEpoch == epoch

    /** Makes any pending preparation epoch stale. */
    internal fun invalidatePrepare() {
        prepareEpoch += 1
    }

    internal fun beginLoad(identity: BannerRenderIdentity): Int {
        check(!isDestroyed) { "Destroyed Banner slots cannot load again." }
        requestId += 1
        renderIdentity = identity
        loadedAtMs = 0L
        isAttached = false
        phase = Phase.Loading
        return requestId
    }

    internal fun isLoading(identity: BannerRenderIdentity): Boolean =
        phase == Phase.Loading && renderIdentity == identity

    internal fun isCurrentLoading(requestId: Int): Boolean =
        phase == Phase.Loading && this.requestId == requestId

    internal fun isLoading(): Boolean = phase == Phase.Loading

    internal fun acceptLoaded(requestId: Int, identity: BannerRenderIdentity): Boolean {
        // A load result whose id or identity no longer matches the pending load is rejected, and
        // the state is left untouched.
        if (phase != Phase.Loading || this.requestId != requestId || renderIdentity != identity) {
            return false
        }
        loadedAtMs = nowMs()
        isAttached = false
        phase = Phase.Loaded
        return true
    }

    internal fun acceptFailure(requestId: Int): Boolean {
        if (phase != Phase.Loading || this.requestId != requestId) return false
        // Clearing the identity keeps shouldReuse false after a failure.
        renderIdentity = null
        loadedAtMs = 0L
        isAttached = false
        phase = Phase.Idle
        return true
    }

    internal fun shouldReuse(identity: BannerRenderIdentity): Boolean =
        phase == Phase.Loaded &&
            renderIdentity == identity &&
            !isExpired()

    internal fun hasFreshLoadedAd(): Boolean = phase == Phase.Loaded && !isExpired()

    /**
     * Fresh loaded-cache lifetime left, clamped to 0..cacheTtlMs. Returns null when no ad is
     * loaded.
     */
    internal fun remainingFreshnessMs(): Long? {
        if (phase != Phase.Loaded) return null
        // Example with defaults: an ad loaded at 1_000 and checked at 61_000 has 3_600_000 -
        // 60_000 = 3_540_000 left.
        return (cacheTtlMs - (nowMs() - loadedAtMs))
            .coerceIn(0L, cacheTtlMs)
    }

    /**
     * Time left until the loaded ad is due for refresh, clamped to 0..refreshIntervalMs. Returns
     * null when no ad is loaded.
     */
    internal fun remainingRefreshDelayMs(): Long? {
        if (phase != Phase.Loaded) return null
        // Example with defaults: an ad loaded at 1_000 and checked at 31_000 gives 30_000. At
        // 61_000 or later it gives 0.
        return (refreshIntervalMs - (nowMs() - loadedAtMs))
            .coerceIn(0L, refreshIntervalMs)
    }

    internal fun isCurrentLoaded(requestId: Int): Boolean =
        phase == Phase.Loaded && this.requestId == requestId

    internal fun markAttached(requestId: Int): Boolean {
        if (!isCurrentLoaded(requestId)) return false
        isAttached = true
        return true
    }

    internal fun markDetached() {
        isAttached = false
    }

    /** Restarts the age of the loaded ad without changing its rendered identity. */
    internal fun refreshLoaded(): Boolean {
        // requestId and isAttached stay as they are, so an attached ad still counts as current.
        if (phase != Phase.Loaded) return false
        loadedAtMs = nowMs()
        return true
    }

    internal fun reset() {
        if (isDestroyed) return
        invalidatePrepare()
        // Bumping requestId here makes any in-flight load result stale.
        requestId += 1
        renderIdentity = null
        loadedAtMs = 0L
        isAttached = false
        phase = Phase.Idle
    }

    internal fun destroy() {
        invalidatePrepare()
        requestId += 1
        renderIdentity = null
        loadedAtMs = 0L
        isAttached = false
        phase = Phase.Destroyed
    }

    /**
     * Expiry is inclusive: with the default TTL, an ad loaded at 0 is expired at exactly
     * 3_600_000.
     */
    private fun isExpired(): Boolean = nowMs() - loadedAtMs >= cacheTtlMs
}
