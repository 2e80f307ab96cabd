/*
 * Adapts a ChatDetailVM into a Boolean callback that passes each value to
 * updateOptionReceiveIntimacy.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private class UpdateOptionReceiveIntimacyCallback(private val vm: ChatDetailVM) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) { vm.updateOptionReceiveIntimacy(v) }
}
