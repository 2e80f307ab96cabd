/*
 * Concatenates chat history as v1 records, then local, then remote. The v1 part is left out while
 * the app is in the background.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

class RawMergedChatHistoryFunction {

    suspend operator fun invoke(
        remoteRecord: List<ItemChatHistoryModel>,
        localRecord: List<ItemChatHistoryModel>,
        v1Record: List<ItemChatHistoryModel>,

        appIsBackground: Boolean,
    ) = (
        (
            (if (appIsBackground) {
                emptyList()
            } else {
                v1Record
            })
                +
                localRecord
            )
            +
            remoteRecord
        )

}
