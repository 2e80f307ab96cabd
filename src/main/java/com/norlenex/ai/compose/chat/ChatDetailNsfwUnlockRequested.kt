/*
 * Exposes ChatDetailVM.onNsfwUnlockRequested as a single-string function value, forwarding the
 * argument as is.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ChatDetailNsfwUnlockRequested(
    private val vm: ChatDetailVM,
) : (String) -> Unit {

    override fun invoke(messageId: String) {
        vm.onNsfwUnlockRequested(messageId)
    }
}
