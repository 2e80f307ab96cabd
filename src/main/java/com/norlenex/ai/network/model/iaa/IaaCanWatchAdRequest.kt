/*
 * Serializable request carrying a scene and optional string parameters, null by default.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaCanWatchAdRequest(
    val scene: String,
    val extraParam: Map<String, String>? = null,
)
