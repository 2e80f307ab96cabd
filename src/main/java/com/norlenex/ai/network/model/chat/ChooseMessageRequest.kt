/*
 * Serializable request carrying a dialogue id, active and from message ids, and a list of message
 * ids to disable.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class ChooseMessageRequest(
    val dialogueId: String,
    val activeMessageId: String,
    val fromMessageId: String,
    val disableMessageIds: List<String>
)
