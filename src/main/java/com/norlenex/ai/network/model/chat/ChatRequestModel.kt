/*
 * Serializable chat request carrying a dialogue id, message text, two boolean flags and a nullable
 * pre-edit text.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class ChatRequestModel(
    val dialogueId: String,
    val textMsg: String,
    val wantImageIntention: Boolean,
    val isRecommended:Boolean,
    val beforeEditText: String?,
)
