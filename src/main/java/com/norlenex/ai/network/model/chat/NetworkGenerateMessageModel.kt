/*
 * Serializable generated-message record whose fields all have defaults, so an empty JSON object
 * decodes into empty text and zero index.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkGenerateMessageModel(
    val id :String? = null,
    val stopChars: List<String> = listOf(),
    val contentIndex :Int = 0,
    val generatedContent: String = "",
    val hasNSFWContent :Boolean = false

)
