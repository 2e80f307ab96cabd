/*
 * Immutable voice chat snapshot: phase, status, duration, volume and loading flags, optional
 * error, bot details and audio sources.
 */
package com.norlenex.ai.compose.chat.data.model

/**
 * Defaults describe a call awaiting response while listening, with zero duration.
 */
data class VoiceChatState(
    val phase: VoiceChatPhase = VoiceChatPhase.AWAITING_RESPONSE,
    val status: VoiceChatStatus = VoiceChatStatus.LISTENING,
    val callDuration: Long = 0L,
    val isVolumeLow: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val botAvatar: String? = null,
    val botName: String? = null,
    val audioFilePath: String? = null,
    val greetingUrl: String? = null
)
