/*
 * Requests text-to-audio generation when an audio message has no audio content, then updates its
 * duration.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

internal suspend fun ChatDetailVM.handleAudioGeneration(chatHistory: ItemChatHistoryModel) {
    // Only Audio items are accepted; others throw ClassCastException.
    val audioMsg = chatHistory as ItemChatHistoryModel.Audio
    if (audioMsg.audioContent.isEmpty()) {
        text2Audio(audioMsg.remoteId, audioMsg.content)
    }
    updateAudioDurationById(audioMsg.remoteId, audioMsg.audioContent)
}
