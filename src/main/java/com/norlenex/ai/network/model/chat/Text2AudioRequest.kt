/*
 * Serializable payload holding a voice name and a piece of text.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class Text2AudioRequest(
    val voice: String,
    val text: String
)
