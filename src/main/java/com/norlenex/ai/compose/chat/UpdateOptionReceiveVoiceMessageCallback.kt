package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

/** Function reference wrappers that forward to ChatDetailVM. */
private class UpdateOptionReceiveVoiceMessageCallback(private val vm: ChatDetailVM) : (Boolean) -> Unit {
    /**
     * Passes the toggle value through unchanged; holds no state besides the view model.
     */
    override fun invoke(v: Boolean) { vm.updateOptionReceiveVoiceMessage(v) }
}
