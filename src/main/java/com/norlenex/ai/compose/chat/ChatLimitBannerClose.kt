/*
 * Adapts ChatLimitAdController.onBannerClose to a no-argument callback; each invoke forwards once.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

class ChatLimitBannerClose(
    private val receiver: ChatLimitAdController,
) : () -> Unit {
    override fun invoke() {
        receiver.onBannerClose()
    }
}
