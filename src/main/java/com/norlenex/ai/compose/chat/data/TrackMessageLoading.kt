/*
 * Sends the message-loading tracking event with the bot id, passing null as the last argument.
 */
package com.norlenex.ai.compose.chat.data

suspend fun trackMessageLoading(vm: ChatDetailVM, msgEventId: String, dialogId: String) {
    vm.appTracker.trackMsgLoading(
        msgEventId,
        vm.botId,
        dialogId,
        null,
    )
}
