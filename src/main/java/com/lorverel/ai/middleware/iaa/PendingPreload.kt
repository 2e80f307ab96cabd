/*
 * Runs a deferred preload by passing only its stored extraParams to impl.preload.
 */
package com.lorverel.ai.middleware.iaa

private suspend fun preloadPending(
    impl: IaaInterstitialAdCoordinatorImpl,
    pending: IaaInterstitialAdCoordinatorImpl.DeferredPreload,
): IaaInterstitialPreloadResult = impl.preload(pending.extraParams)
