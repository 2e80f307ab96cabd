package com.norlenex.ai.middleware.iaa

/** Full IAA status snapshot. */
data class IaaSceneStatus(
    /** Global IAA feature toggle. */
    val enabled: Boolean,
    /** Server wall-clock time (ms). */
    val serverTimeMs: Long,
    /** Reset epoch (ms). */
    val resetAtMs: Long,
    val scenes: Map<IaaScene, IaaSceneState>,
)
