/*
 * Holds one guide bot's profile and greeting messages as a serializable value.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when JSON fields are absent.
 */
@Serializable
data class ChatGuideBotVO(
    val avatar: String = "",
    val botId: String = "",
    val description: String = "",
    val greetingVideo: String = "",
    val messages: List<ChatGuideMessage> = emptyList(),
    val name: String = "",
    val tag: String = "",
)
