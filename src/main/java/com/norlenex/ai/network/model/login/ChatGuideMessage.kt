/*
 * Describes one guide chat message for kotlinx serialization; every field has a default, so input
 * missing any key still decodes.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class ChatGuideMessage(
    val content: String = "",
    val imgUrl: String = "",
    val intimacyRatio: Int = 0,
    val msgType: Int = 1,
    val replies: List<String> = emptyList(),
    val step: Int = 0
)
