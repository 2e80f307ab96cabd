/*
 * Forwards a bot text message and a regenerate id to regenerateMessage on the view model in the
 * same order, so it can be used wherever a two-argument function is expected.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

internal class RegenerateMessageAction(
    private val vm: ChatDetailVM,
) : (ItemChatHistoryModel.Text, String) -> Unit {
    override fun invoke(lastBotMessage: ItemChatHistoryModel.Text, regenerateId: String) =
        vm.regenerateMessage(lastBotMessage, regenerateId)
}
