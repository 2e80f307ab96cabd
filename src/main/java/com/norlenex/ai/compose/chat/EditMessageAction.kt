package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

internal class EditMessageAction(
    private val vm: ChatDetailVM,
) : (String, String, String, ItemChatHistoryModel.Text) -> Unit {
    /**
     * Argument order must match editMessage, because the three String parameters share one type.
     */
    override fun invoke(p0: String, p1: String, p2: String, p3: ItemChatHistoryModel.Text) =
        vm.editMessage(p0, p1, p2, p3)
}
