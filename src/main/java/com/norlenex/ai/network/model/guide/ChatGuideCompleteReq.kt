/*
 * Request body that pairs a bot id with the guide message list.
 */
package com.norlenex.ai.network.model.guide

import kotlinx.serialization.Serializable

@Serializable
data class ChatGuideCompleteReq(
    val botId: String,
    val messages: List<ChatGuideMessageReq>,
)
