/*
 * Serializable payload naming a dialogue and a message by string ids, with two boolean flags.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class Text2ImageRequest(
    val dialogueId: String,
    val messageId: String,
    val isFifthRoundBotAutoSendPhoto: Boolean,
    val withContext: Boolean
)
