/*
 * Defines three states for a voice chat's status: listening, thinking and speaking.
 */
package com.norlenex.ai.compose.chat.data.model

enum class VoiceChatStatus {
    LISTENING, THINKING, SPEAKING
}
