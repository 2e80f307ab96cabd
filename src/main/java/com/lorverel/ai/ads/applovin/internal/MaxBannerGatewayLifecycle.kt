package com.lorverel.ai.ads.applovin.internal

/**
 * Gateway-level destroy barrier: once destroyed, [ifActive] no longer runs its
 * block and returns null.
 */
internal class MaxBannerGatewayLifecycle {
    private val lock = Any()
    private var destroyed = false

    internal fun <T> ifActive(block: () -> T): T? = synchronized(lock) {
        if (destroyed) null else block()
    }

    /**
     * Only the first call runs its block. Holding the same lock means no ifActive block can
     * overlap it.
     */
    internal fun destroy(block: () -> Unit) = synchronized(lock) {
        if (destroyed) return@synchronized
        destroyed = true
        block()
    }
}
