/*
 * Passes a message id to the view model's onNsfwUnlockRequested as a one-argument callable.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class NsfwUnlockAction(
    private val vm: ChatDetailVM,
) : (String) -> Unit {
    override fun invoke(messageId: String) = vm.onNsfwUnlockRequested(messageId)
}
