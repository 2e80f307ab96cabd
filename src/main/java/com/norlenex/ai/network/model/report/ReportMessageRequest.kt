/*
 * Serializable payload holding a message's id, content, dialogue id, report reason and tag ids;
 * otherReason and characterName may be left out and default to null.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

@Serializable
data class ReportMessageRequest(
    val messageId: String,
    val content: String,
    val dialogueId: String,
    val reportReason: String,
    val reportTagIdList: List<String>,
    val otherReason: String? = null,
    val action: Boolean,
    val characterName: String? = null
)
