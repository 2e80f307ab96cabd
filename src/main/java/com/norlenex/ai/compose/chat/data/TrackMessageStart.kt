/*
 * Sends the message-start tracking event for a chat history item.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel

suspend fun trackMessageStart(vm: ChatDetailVM, msgEventId: String, dialogId: String, item: NetworkItemChatHistoryModel) {
    // An empty item id is passed as null.
    vm.appTracker.trackMsgStart(
        msgEventId,
        vm.botId,
        dialogId,
        item.id.takeIf { it.isNotEmpty() },
    )
}
