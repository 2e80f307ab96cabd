/*
 * Cleans up after a failed streamed chat message: may restore the input text and report the
 * rejection.
 */
package com.norlenex.ai.compose.chat.data

import androidx.compose.ui.text.input.TextFieldValue
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

internal suspend fun ChatDetailVM.handleSseMessageFailureCleanup(
    isChatAdRound: Boolean,
    requestToken: String?,
    requestDialogueId: String?,
    sentMessageText: String?,
    adController: ChatLimitAdController?
) {
    // Restores only if the same token and dialogue are still active and the input is empty, so
    // nothing newer is overwritten.
    if (isChatAdRound &&
        !requestToken.isNullOrBlank() &&
        requestToken == userGateway.token &&
        requestDialogueId == dialogueId.value&&
        _inputText.value.text.isEmpty()&&
        !sentMessageText.isNullOrBlank()
    ) {
        updateInputText(TextFieldValue(sentMessageText))
    }
    // Notified only if it is still the view model's current controller.
    if (adController != null && chatLimitAdController === adController) {
        adController.onChatRejected()
    }
}
