/*
 * A deferred preload is never ready in the background; with nothing deferred, it is ready.
 */
package com.lorverel.ai.middleware.iaa

private fun isDeferredPreloadReady(impl: IaaInterstitialAdCoordinatorImpl): Boolean {
    if (!impl.foregroundFlow.value) return false
    // Under readinessLock, the deferred entry's provider readiness decides.
    synchronized(impl.readinessLock) { return impl.deferredPreload?.let { impl.isReady(it.provider) } ?: true }
}
