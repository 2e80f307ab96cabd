/*
 * Holds a chat card's text body and optional dress-up content.
 */
package com.norlenex.ai.compose.chat.data.model

data class ChatCard(
    val body: String,
    val dressUp: DressUpCardContent? = null,
) {
    val hasDisplayContent: Boolean
        get() = body.isNotBlank() || dressUp != null
}
