/*
 * Pairs a required integer type with an untyped JSON value that may be null.
 */
package com.norlenex.ai.network.model.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ConfigWrapperModel(
    val type: Int,
    val value: JsonElement?
)
