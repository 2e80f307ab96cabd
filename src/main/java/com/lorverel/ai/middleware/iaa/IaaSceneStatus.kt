/*
 * Pairs a global switch and server-time fields with each scene's state.
 */
package com.lorverel.ai.middleware.iaa

data class IaaSceneStatus(
    val enabled: Boolean,
    val serverTimeMs: Long,
    val resetAtMs: Long,
    val scenes: Map<IaaScene, IaaSceneState>,
)
