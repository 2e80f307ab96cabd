/*
 * Passes the message id, the active and source ids, the ids to disable and an index to
 * switchMessageVersion on the view model, in the same order.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class SwitchMessageVersionAction(
    private val vm: ChatDetailVM,
) : (String, String, String, List<String>, Int) -> Unit {
    override fun invoke(messageId: String, activeMessageId: String, fromMessageId: String, disableMessageIds: List<String>, index: Int) =
        vm.switchMessageVersion(messageId, activeMessageId, fromMessageId, disableMessageIds, index)
}
