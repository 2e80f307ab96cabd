/*
 * Serializable payload pairing a bot ID with a dialogue ID; both fields are required.
 */
package com.norlenex.ai.network.model.gallery

import kotlinx.serialization.Serializable

@Serializable
data class UnlockSelfieRequest(
    val botId: String,
    val dialogueId: String
)
