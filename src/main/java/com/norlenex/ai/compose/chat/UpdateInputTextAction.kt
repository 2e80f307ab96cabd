/*
 * Pushes each new TextFieldValue, including its text and selection, to updateInputText on the view
 * model.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.ui.text.input.TextFieldValue
import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class UpdateInputTextAction(
    private val vm: ChatDetailVM,
) : (TextFieldValue) -> Unit {
    override fun invoke(text: TextFieldValue) {
        vm.updateInputText(text)
    }
}
