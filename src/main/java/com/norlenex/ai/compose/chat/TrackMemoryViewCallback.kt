package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

/**
 * Function reference wrapper that forwards to [ChatDetailVM.trackMemoryView].
 */
private class TrackMemoryViewCallback(private val vm: ChatDetailVM) : () -> Unit {
    /**
     * Holds only the view model; every invocation forwards with no arguments.
     */
    override fun invoke() { vm.trackMemoryView() }
}
