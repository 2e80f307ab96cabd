/*
 * Shows a modal dialog that collects one short line of text and passes the trimmed result to the
 * caller. The dialog holds its own input state and moves focus to the field shortly after it
 * opens. The confirm button is enabled only while the text is not blank. Back-press and outside
 * taps are turned off, so the cancel button is the only dismiss path shown here, and a preview
 * renders the dialog inside the app theme.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.compose.chat.component.TitleAndMultiInputField
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay

/**
 * The caller controls whether the dialog is visible. Confirm never calls onDismissRequest, so the
 * caller must hide the dialog from inside onConfirm if it should close after a confirm.
 */
@Composable
fun CustomTagInputDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
    title: String
) {
    // The remembered text survives recompositions while typing. It starts empty again each time
    // the dialog leaves composition and is shown anew, and the confirm handler also clears it.
    var inputText by remember { mutableStateOf("") }
    // The same requester is handed to TitleAndMultiInputField, which ties the focus request in the
    // effect below to that field.
    val focusRequester = remember { FocusRequester() }

    // Give the dialog a moment to attach before requesting focus
    LaunchedEffect(Unit) {
        delay(100)
        // Because LaunchedEffect is keyed on Unit, it runs once each time the dialog enters
        // composition. Recompositions caused by typing never request focus again.
        focusRequester.requestFocus()
    }

    // With usePlatformDefaultWidth = false, the Box can fill the window width, and its horizontal
    // padding sets the side margins instead of the platform's dialog width. onDismissRequest is
    // still passed in, but back-press and outside taps no longer trigger it.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_24dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                    // Font size and line height take the number of a dimension resource and apply
                    // it as sp. The text therefore follows the user's font scale rather than
                    // staying at a fixed dp size.
                    AppThemeText(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.headlineText,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                        )
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)))

                    // maxLines = 1 keeps the entry to a single line. Each edit writes back into
                    // inputText, which recomposes the dialog and re-evaluates whether the confirm
                    // button is enabled.
                    TitleAndMultiInputField(
                        Modifier.fillMaxWidth(),
                        focusRequester,
                        null,
                        "",
                        inputText,
                        15,
                        maxLines = 1,
                        onValueChange = { inputText = it }
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both buttons use weight 1f, so they split the row equally after the 8dp
                        // gap. Cancel calls onDismissRequest without touching inputText.
                        OutlinedButton(
                            modifier = Modifier
                                .weight(1f)
                                .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                            onClick = onDismissRequest,
                            shape = CircleShape,
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.Transparent,
                                contentColor = MaterialTheme.colorScheme.primary
                            ),
                            border = BorderStroke(
                                dimensionResource(R.dimen.sw_1dp),
                                MaterialTheme.colorScheme.primary
                            ),
                        ) {
                            Text(text = stringResource(R.string.action_cancel))
                        }

                        // Example: typing "  news " sends "news" to onConfirm and then empties the
                        // field, which disables the button again. Input made only of spaces fails
                        // isNotBlank, so onConfirm never receives an empty or all-space string
                        // from this button.
                        Button(
                            modifier = Modifier
                                .weight(1f)
                                .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                            onClick = {
                                onConfirm(inputText.trim())
                                inputText = ""
                            },
                            enabled = inputText.isNotBlank(),
                            shape = CircleShape,
                            colors = ButtonStyles.defaultButtonStyle()
                        ) {
                            Text(text = stringResource(R.string.action_confirm))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The callbacks are no-ops and the dialog opens with empty input, so the preview shows the confirm
 * button disabled.
 */
@Composable
@ThemePreviews
private fun PreviewInputDialog() {
    AppTheme {
        CustomTagInputDialog(
            onDismissRequest = {},
            onConfirm = {},
            title = "Enter topic"
        )
    }
}
