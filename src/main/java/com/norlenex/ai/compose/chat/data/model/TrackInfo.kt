/*
 * Serializable identifiers for a dialogue, a bot and an optional trace, mapped to hyphenated JSON
 * keys.
 */
package com.norlenex.ai.compose.chat.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackInfo(
    @SerialName("dialogue-id")
    val dialogueId: String,
    @SerialName("bot-id")
    val botId: String,
    @SerialName("trace-id")
    val traceId: String?
)
