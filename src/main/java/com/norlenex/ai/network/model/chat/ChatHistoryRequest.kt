/*
 * A kotlinx-serializable request that holds a dialogueId, a required limit and an optional lastId,
 * which defaults to null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class ChatHistoryRequest(
    val dialogueId:String,
    val lastId:String?=null,
    val limit:Int,
)
