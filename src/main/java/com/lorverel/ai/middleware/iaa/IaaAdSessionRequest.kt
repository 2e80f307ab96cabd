/*
 * Bundles a scene, trace ID and string parameters that default to empty.
 */
package com.lorverel.ai.middleware.iaa

data class IaaAdSessionRequest(
    val scene: IaaScene,
    val clientTraceId: String,
    val extraParams: Map<String, String> = emptyMap(),
)
