/*
 * Passes a message id to the view model's onNsfwBlurShown as a one-argument callable.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class NsfwBlurShownAction(
    private val vm: ChatDetailVM,
) : (String) -> Unit {
    override fun invoke(messageId: String) = vm.onNsfwBlurShown(messageId)
}
