/*
 * Passes each call straight to the backend. Only refreshSceneStatus also keeps its result, merging
 * the returned scene states into a StateFlow cache that sceneStates exposes and
 * getCachedSceneState reads. Session creation, lookup and watch reports leave the cache unchanged.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * @ingroup mIaa_middleware
 *
 * Thin default repository implementation over a backend abstraction and in-memory state cache.
 */
class IaaRepositoryImpl(
    private val backend: IaaBackend,
) : IaaRepository {
    private val _sceneStates = MutableStateFlow<Map<IaaScene, IaaSceneState>>(emptyMap())
    override val sceneStates: StateFlow<Map<IaaScene, IaaSceneState>> = _sceneStates.asStateFlow()

    override suspend fun refreshSceneStatus(
        scenes: Set<IaaScene>,
        extraParams: Map<IaaScene, Map<String, String>>,
    ): IaaSceneStatus {
        val status = backend.fetchSceneStatus(scenes, extraParams)
        // The + merge keeps scenes missing from this response and replaces the ones present. For
        // example, cached {A, B} plus returned {B} keeps the old A and the new B. Nothing is
        // removed here.
        _sceneStates.update { it + status.scenes }
        return status
    }

    /**
     * Returns null until a refresh has returned this scene.
     */
    override fun getCachedSceneState(scene: IaaScene): IaaSceneState? = sceneStates.value[scene]

    override suspend fun createAdSession(request: IaaAdSessionRequest): IaaAdSession =
        backend.createAdSession(request)

    override suspend fun getAdSession(sessionId: String): IaaAdSessionResult =
        backend.getAdSession(sessionId)

    override suspend fun reportWatched(request: IaaReportWatchedRequest) {
        backend.reportWatched(request)
    }
}
