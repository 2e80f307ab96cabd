/*
 * Contract for rewarded ads per IaaScene: suspend calls to preload and show, with extra string
 * parameters defaulting to empty.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.StateFlow

interface IaaRewardedAdCoordinator {
    /**
     * Holds the latest preload result for each scene.
     */
    val preloadResults: StateFlow<Map<IaaScene, IaaRewardedAdPreloadResult>>

    suspend fun preloadRewardedAd(
        scene: IaaScene,
        extraParams: Map<String, String> = emptyMap(),
    ): IaaRewardedAdPreloadResult

    suspend fun showRewardedAd(
        scene: IaaScene,
        extraParams: Map<String, String> = emptyMap(),
    ): IaaRewardedAdResult

    fun close()
}
