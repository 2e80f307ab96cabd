/*
 * Chooses which chat history to use: the remote record while the app is in the foreground,
 * otherwise the local record.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

class CombineRecordFunction {

    suspend operator fun invoke(
        remoteRecord: List<ItemChatHistoryModel>,
        localRecord: List<ItemChatHistoryModel>,
        appIsBackground: Boolean,
    ): List<ItemChatHistoryModel> {
        return if (!appIsBackground) remoteRecord else localRecord
    }
}
