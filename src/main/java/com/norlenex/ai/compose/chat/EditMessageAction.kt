/*
 * Adapts the view model's editMessage into a four-argument function, passing message id,
 * sub-message id, edited text and original text item through unchanged and in the same order.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

internal class EditMessageAction(
    private val vm: ChatDetailVM,
) : (String, String, String, ItemChatHistoryModel.Text) -> Unit {
    override fun invoke(messageId: String, subMessageId: String, editedContent: String, originalMessage: ItemChatHistoryModel.Text) =
        vm.editMessage(messageId, subMessageId, editedContent, originalMessage)
}
