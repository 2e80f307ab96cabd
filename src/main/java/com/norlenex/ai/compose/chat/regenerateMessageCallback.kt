/*
 * Returns regenerateMessage bound to this view model as a two-argument function value.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

private fun ChatDetailVM.regenerateMessageCallback(): (
    (ItemChatHistoryModel.Text, String) -> Unit
) = ::regenerateMessage
