/*
 * Serializable payload with two required string ids and four optional session and batch fields
 * that default to null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class RegenerateRequestModel(
    val dialogueId: String,
    val id: String,
    val mainDialogueId: String? = null,
    val regenerateSessionId: String? = null,
    val sessionBatchIndex: Int? = null,
    val batchSize: Int? = null
)
