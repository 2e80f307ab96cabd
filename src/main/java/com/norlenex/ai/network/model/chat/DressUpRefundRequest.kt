/*
 * Serializable request body carrying a bot id and dialogue id.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpRefundRequest(
    val botId: String,
    val dialogueId: String,
)
