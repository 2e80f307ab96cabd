package com.norlenex.ai.compose.chat.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Timestamps of the stages of a voice round trip
 */
@Serializable
data class Timestamps(
    @SerialName("user-speaking-start") val userSpeakingStart: Long,
    @SerialName("asr-text-received") val asrTextReceived: Long,
    @SerialName("api-request-sent") val apiRequestSent: Long,
    @SerialName("api-response-received") val apiResponseReceived: Long,
    @SerialName("audio-play-start") val audioPlayStart: Long
)
