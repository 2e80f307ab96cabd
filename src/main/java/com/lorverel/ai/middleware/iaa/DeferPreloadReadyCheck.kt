/*
 * Checks, under the coordinator's readiness lock, whether a scene's deferred preload provider is
 * ready; a scene with nothing deferred counts as ready.
 */
package com.lorverel.ai.middleware.iaa

class DeferPreloadReadyCheck(private val impl: IaaRewardedAdCoordinatorImpl, private val scene: IaaScene) {
    suspend operator fun invoke(): Boolean {
            synchronized(impl.readinessLock) {
                val pending = impl.deferredPreloads[scene] ?: return true
                return impl.isReady(pending.provider)
            }
    }
}
