/*
 * Serializable request carrying only a dialogue id, which must be present since it has no default.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class ModeSwitchDeliveryMessageRequest(
    val dialogueId: String,
)
