package com.norlenex.ai.network.model.voice

import kotlinx.serialization.Serializable

/**
 * Body of POST /v1/chat/voice-session: reports how a voice session of a dialogue ended.
 */
@Serializable
data class VoiceSessionRequest(
    val botId: String,
    val dialogueId: String,
    val voiceSessionType: VoiceSessionType,
)
