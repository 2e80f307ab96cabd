/*
 * Hides the keyboard, clears focus and calls onStopAudio, but only while the chat back stack
 * reports an overlay.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack

fun clearOverlayFocus(
    chatBackStack: ChatDetailScreenBackStack,
    softwareKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    onStopAudio: () -> Unit,
) {
    // Without an overlay nothing runs, so audio is not stopped.
    if (chatBackStack.hasOverlay) {
        softwareKeyboardController?.hide()
        focusManager.clearFocus()
        onStopAudio()
    }
}
