/*
 * Serializable request body naming a dialogue and a dress, both required strings.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpTrialRequest(
    val dialogueId: String,
    val dressId: String,
)
