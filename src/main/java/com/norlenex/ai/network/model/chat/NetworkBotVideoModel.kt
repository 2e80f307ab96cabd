/*
 * Serializable holder of four optional media strings, each null when absent from the payload.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkBotVideoModel(
    val greetingGif: String? = null,

    val greetingMP3: String? = null,

    val listening: String? = null,

    val thinking: String? = null
)
