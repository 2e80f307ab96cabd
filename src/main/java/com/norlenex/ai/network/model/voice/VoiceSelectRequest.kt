/*
 * Serializable payload pairing a bot id with a voice id.
 */
package com.norlenex.ai.network.model.voice

import kotlinx.serialization.Serializable

@Serializable
data class VoiceSelectRequest(
    val botId: String,
    val voiceId: String?  // 可为空
)
