/*
 * Serializable request with a required bot id and create flag; the dialogue, story and from fields
 * default to null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class EnterDialogueRequest(
    val botId: String,
    val dialogueId: String? = null,
    val isCreate: Boolean,
    val storyId: String? = null,
    val from: String? = null,
)
