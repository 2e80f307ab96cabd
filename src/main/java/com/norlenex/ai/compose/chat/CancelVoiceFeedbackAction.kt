/*
 * Exposes the view model's cancelVoiceFeedbackJob as a no-argument callable.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class CancelVoiceFeedbackAction(
    private val vm: ChatDetailVM,
) : () -> Unit {
    override fun invoke() = vm.cancelVoiceFeedbackJob()
}
