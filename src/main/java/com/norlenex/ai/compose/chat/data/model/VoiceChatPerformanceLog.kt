/*
 * Serializes metrics, a message, timestamps and track info as one voice-chat performance record.
 */
package com.norlenex.ai.compose.chat.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoiceChatPerformanceLog(
    @SerialName("voice-chat-performance")
    val voiceChatPerformance: PerformanceMetrics,
    val message: String,
    val timestamps: Timestamps,
    @SerialName("track-info")
    val trackInfo: TrackInfo
)
