/*
 * Declares suspend calls to query per-scene status, create and fetch ad sessions, and report that
 * an ad was watched.
 */
package com.lorverel.ai.middleware.iaa

interface IaaBackend {
    suspend fun fetchSceneStatus(
        scenes: Set<IaaScene> = IaaScene.entries.toSet(),
        extraParams: Map<IaaScene, Map<String, String>> = emptyMap(),
    ): IaaSceneStatus

    suspend fun createAdSession(request: IaaAdSessionRequest): IaaAdSession

    suspend fun getAdSession(sessionId: String): IaaAdSessionResult

    suspend fun reportWatched(request: IaaReportWatchedRequest)
}
