/*
 * Serializable response holding a single string id, decoded with kotlinx.serialization.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class BotInitResponse(
    val id: String
)
