/*
 * Holds two optional strings, speaking and listening, either of which decodes to null when absent.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkVoiceImageModel(
    val speaking: String? = null,
    val listening: String? = null,
)
