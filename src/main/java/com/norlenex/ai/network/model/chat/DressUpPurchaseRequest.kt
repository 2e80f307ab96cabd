/*
 * Serializable request body naming a bot and dialogue. The dress and message ids are optional and
 * default to null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpPurchaseRequest(
    val botId: String,
    val dialogueId: String,
    val dressId: String? = null,
    val messageId: String? = null,
)
