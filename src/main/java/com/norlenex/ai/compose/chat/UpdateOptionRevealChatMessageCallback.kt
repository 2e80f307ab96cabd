/*
 * Adapts a ChatDetailVM into a Boolean callback that passes each value to
 * updateOptionRevealChatMessage.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private class UpdateOptionRevealChatMessageCallback(private val vm: ChatDetailVM) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) { vm.updateOptionRevealChatMessage(v) }
}
