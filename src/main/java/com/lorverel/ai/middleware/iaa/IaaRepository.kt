/*
 * Declares refreshing scene status, a cached per-scene state map, and creating, fetching and
 * reporting ad sessions.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.StateFlow

/**
 * @ingroup mIaa_middleware
 *
 * Repository facade over the IAA backend with cached scene snapshots.
 */
interface IaaRepository {
    val sceneStates: StateFlow<Map<IaaScene, IaaSceneState>>

    /**
     * Refreshes every scene by default. extraParams supplies extra string parameters for
     * individual scenes.
     */
    suspend fun refreshSceneStatus(
        scenes: Set<IaaScene> = IaaScene.entries.toSet(),
        extraParams: Map<IaaScene, Map<String, String>> = emptyMap(),
    ): IaaSceneStatus

    fun getCachedSceneState(scene: IaaScene): IaaSceneState?

    suspend fun createAdSession(request: IaaAdSessionRequest): IaaAdSession

    suspend fun getAdSession(sessionId: String): IaaAdSessionResult

    suspend fun reportWatched(request: IaaReportWatchedRequest)
}
