/*
 * Adapts ChatDetailVM.switchMessageVersion into a five-argument function value, passing every
 * argument through unchanged and in order.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ChatDetailSwitchMessageVersion(
    private val vm: ChatDetailVM,
) : (String, String, String, List<String>, Int) -> Unit {

    override fun invoke(
        messageId: String,
        activeMessageId: String,
        fromMessageId: String,
        disableMessageIds: List<String>,
        index: Int,
    ) {
        vm.switchMessageVersion(messageId, activeMessageId, fromMessageId, disableMessageIds, index)
    }
}
