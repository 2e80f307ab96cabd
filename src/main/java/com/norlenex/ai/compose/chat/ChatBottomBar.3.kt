package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.getOnBlackMask
import com.norlenex.ai.comp.theme.getTextStyle
import com.norlenex.ai.resources.R

private fun readContentArea(state: MutableState<DpSize>): DpSize = state.value
/**
 * Writing the state makes composables that read it recompose.
 */
private fun writeContentArea(state: MutableState<DpSize>, size: DpSize) {
    state.value = size
}

/**
 * The flag is negated before the call, so passing true calls function(false).
 */
private fun invokeWithInvertedFlag(function: (Boolean) -> Unit, flag: Boolean) = function(!flag)

@Composable
private fun InputField(
    modifier: Modifier = Modifier,
    requester: FocusRequester,
    inputText: TextFieldValue,
    isShowingIme: Boolean,
    onInputTextChange: (TextFieldValue) -> Unit,
    onInputHasFocus: () -> Unit,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The field wraps because singleLine is false. It shows up to 3 lines while isShowingIme
        // is true and collapses to 1 line otherwise.
        BasicTextField(
            value = inputText,
            onValueChange = onInputTextChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(requester)
                .onFocusChanged {
                    // Only gaining focus is reported. Losing focus calls nothing.
                    if (it.isFocused) onInputHasFocus()
                },
            textStyle = MaterialTheme.getTextStyle().copy(
                color = MaterialTheme.colorScheme.getOnBlackMask(),
                fontSize = dimensionResource(R.dimen.sw_15sp).sp
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
                autoCorrectEnabled = true,
                imeAction = ImeAction.None
            ),
            singleLine = false,
            maxLines = if (isShowingIme) 3 else 1,
            visualTransformation = VisualTransformation.None,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.getOnBlackMask()),
        )

        // The placeholder is drawn only while the text is empty, so even a single space hides it.
        // Because it is composed after the field, it sits over the field in the same centred Box.
        if (inputText.text.isEmpty()) {
            AppThemeText(
                text = stringResource(id = R.string.chat_input_placeholder),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.getTextStyle().copy(
                    color = MaterialTheme.colorScheme.getOnBlackMask().copy(alpha = 0.5f),
                    fontSize = dimensionResource(R.dimen.sw_14sp).sp
                )
            )
        }
    }
}
