/*
 * Scrolls the chat to the bottom with a 300 ms duration, but only when a reply is to be shown;
 * otherwise run does nothing.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import kotlin.time.Duration.Companion.milliseconds

internal class ScrollToBottomAfterReply(
    private val shouldShowReply: Boolean,
    private val vm: ChatDetailVM,
) {
    fun run() {
        if (shouldShowReply) vm.scrollToBottom(300.milliseconds)
    }
}
