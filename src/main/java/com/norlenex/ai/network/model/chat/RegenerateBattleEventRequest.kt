/*
 * Serializable payload of six required string identifiers plus an optional free-form JSON object.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Because extra defaults to null, callers may leave it out when building the request.
 */
@Serializable
data class RegenerateBattleEventRequest(
    val event: String,
    val userId: String,
    val dialogueId: String,
    val messageId: String,
    val botId: String,
    val regenerateSessionId: String,
    val extra: JsonObject? = null,
)
