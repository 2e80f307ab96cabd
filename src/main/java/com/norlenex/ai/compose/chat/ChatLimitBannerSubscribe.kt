/*
 * Exposes ChatLimitAdController.onBannerSubscribe as a () -> Unit callback; each invoke forwards
 * once.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

class ChatLimitBannerSubscribe(
    private val receiver: ChatLimitAdController,
) : () -> Unit {
    override fun invoke() {
        receiver.onBannerSubscribe()
    }
}
