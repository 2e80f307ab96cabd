/*
 * Serializable payload carrying message text into a dialogue, with trace id, token and
 * voice-origin flag.
 */
package com.norlenex.ai.network.model.voice

import kotlinx.serialization.Serializable

@Serializable
data class VoiceRequest(
    val dialogueId: String,
    val fromVoice: Boolean,
    val textMsg: String,
    val traceId: String,
    val token: String
)
