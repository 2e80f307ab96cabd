/*
 * Builds a callback that forwards a reason and then a message id to the view model's backtrack.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal fun backtrackMessageHandler(vm: ChatDetailVM): (String, String) -> Unit = { reason, messageId ->
    vm.backtrackMessage(reason, messageId)
}
