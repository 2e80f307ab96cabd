package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * Answer of GET /bot/checkUserCreate: whether the user may create a character, and the id of the
 * character to create.
 */
@Serializable
data class NetworkBotCreateCheck(
    val isCreate: Boolean = false,
    val botId: String = "",
)
