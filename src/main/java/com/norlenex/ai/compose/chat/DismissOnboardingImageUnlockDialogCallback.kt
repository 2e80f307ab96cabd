/*
 * Wraps a ChatDetailVM as a no-argument function that dismisses the onboarding image unlock
 * dialog.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private class DismissOnboardingImageUnlockDialogCallback(private val vm: ChatDetailVM) : () -> Unit {
    override fun invoke() { vm.dismissOnboardingImageUnlockDialog() }
}
