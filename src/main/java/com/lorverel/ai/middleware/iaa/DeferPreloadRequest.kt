/*
 * Replays a deferred preload by asking the coordinator to preload its scene with the stored extra
 * parameters.
 */
package com.lorverel.ai.middleware.iaa

class DeferPreloadRequest(private val impl: IaaRewardedAdCoordinatorImpl, private val scene: IaaScene, private val pending: IaaRewardedAdCoordinatorImpl.DeferredPreload) {
    suspend operator fun invoke(): IaaRewardedAdPreloadResult? {
            return impl.preloadRewardedAd(scene, pending.extraParams)
    }
}
