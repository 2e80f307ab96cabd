/*
 * Serializable feedback request for a message, where every id field is nullable but the scene
 * string is required.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

@Serializable
data class MessageFeedbackRequest(
    val action: Boolean,
    val botId: String?,
    val dialogueId: String?,
    val imageUrl: String?,
    val messageId: String?,
    val bno: String?,
    val languageReportSceneEnums: String,
)
