/*
 * Forwards a suggested reply's text and an index to sendOnboardingSuggestedReply on the view
 * model.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class SendOnboardingSuggestedReplyAction(
    private val vm: ChatDetailVM,
) : (String, Int) -> Unit {
    override fun invoke(text: String, replyIndex: Int) =
        vm.sendOnboardingSuggestedReply(text, replyIndex)
}
