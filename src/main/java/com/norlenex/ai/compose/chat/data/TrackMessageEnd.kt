/*
 * Sends the message-end tracking event, with the view model's bot id as the second argument.
 */
package com.norlenex.ai.compose.chat.data

suspend fun trackMessageEnd(
    vm: ChatDetailVM,
    msgEventId: String,
    dialogId: String,
    finalMessageId: String
) {
    vm.appTracker.trackMsgEnd(
        msgEventId,
        vm.botId,
        dialogId,
        finalMessageId,
    )
}
