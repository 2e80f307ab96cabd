/*
 * Holds two optional strings for speaking and listening, both null by default.
 */
package com.norlenex.ai.compose.chat.data.model

data class VoiceImageModel(
    val speaking: String? = null,
    val listening: String? = null,
)
