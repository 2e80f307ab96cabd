/*
 * Serializable request payload naming a bot and, when known, a dialogue; the dialogue id may be
 * null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpIndexRequest(
    val botId: String,
    val dialogueId: String?
)
