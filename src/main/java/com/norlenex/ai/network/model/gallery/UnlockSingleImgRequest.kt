/*
 * Serializable payload of a dialogue ID and message ID, both required when decoding.
 */
package com.norlenex.ai.network.model.gallery

import kotlinx.serialization.Serializable

@Serializable
data class UnlockSingleImgRequest(
    val dialogueId: String,
    val messageId: String
)
