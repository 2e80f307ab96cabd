/*
 * Serializable request body for a paged home chat list; the last three fields are optional and
 * default to null.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class HomeChatListRequest(
    val page: Int,
    val pageSize: Int,
    val hasBeenShowCreateCard: Boolean,
    val lastMaxId: String? = null,
    val lastHomeBotScore: Double? = null,
    val lastBotId: String? = null
)
