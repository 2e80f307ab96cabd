/*
 * Serializable response with a success flag and a nullable ip, defaulting to false and null.
 */
package com.norlenex.ai.network.model.topic

import kotlinx.serialization.Serializable

@Serializable
data class NetworkSetModelTopic(
    val result: Boolean = false,
    val ip: String? = null,
)
