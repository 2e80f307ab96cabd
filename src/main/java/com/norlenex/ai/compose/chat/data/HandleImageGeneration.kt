/*
 * Starts image generation for any chat message.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

internal suspend fun ChatDetailVM.handleImageGeneration(chatHistory: ItemChatHistoryModel) {
    val imageMsg = chatHistory as? ItemChatHistoryModel.Image
    // Non-Image messages, or images without a refMessageId, use their own remoteId and pass false
    // for both flags.
    val refMsgId = imageMsg?.refMessageId ?: chatHistory.remoteId
    text2Image(
        refMsgId, chatHistory.remoteId,
        imageMsg?.isFifthRoundBotAutoSendPhoto ?: false,
        imageMsg?.isMomentImage ?: false
    )
}
