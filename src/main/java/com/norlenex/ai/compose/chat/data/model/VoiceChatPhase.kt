/*
 * Voice chat phases; VoiceChatState defaults to AWAITING_RESPONSE.
 */
package com.norlenex.ai.compose.chat.data.model

enum class VoiceChatPhase {
    AWAITING_RESPONSE,
    GREETING,
    CHATTING
}
