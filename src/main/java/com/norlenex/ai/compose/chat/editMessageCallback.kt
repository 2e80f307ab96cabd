/*
 * Wraps this view model's editMessage as a four-argument callback.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

private fun ChatDetailVM.editMessageCallback(): (
    (String, String, String, ItemChatHistoryModel.Text) -> Unit
) {
    // Named arguments keep the three same-typed strings from swapping if editMessage's parameter
    // order changes.
    return { messageId, zone, extras, originItem ->
        editMessage(
            messageId = messageId,
            subMessageId = zone,
            editedContent = extras,
            originalMessage = originItem,
        )
    }
}
