/*
 * Snapshot of one tracked ad event with its scene, ids, params and time.
 */
package com.lorverel.ai.middleware.iaa

data class IaaDebugEventRecord(
    val eventId: String,
    val scene: IaaScene,
    val sessionId: String?,
    val clientTraceId: String?,
    val params: IaaAdEventParams,
    val recordedAtMs: Long,
)
