/*
 * Exposes the view model's resumeVoiceFeedbackTimer as a no-argument callable.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ResumeVoiceFeedbackTimerAction(
    private val vm: ChatDetailVM,
) : () -> Unit {
    override fun invoke() = vm.resumeVoiceFeedbackTimer()
}
