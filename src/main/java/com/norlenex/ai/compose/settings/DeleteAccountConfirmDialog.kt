/*
 * Shows a confirmation dialog before an account is deleted, with confirm and cancel buttons side
 * by side. Confirm calls onConfirm, while cancel and any dismiss request both call onDismiss. No
 * visibility state is kept here, so showing and hiding the dialog is up to the caller.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle

import com.norlenex.ai.comp.component.dialog.BaseActionDialog
import com.norlenex.ai.comp.component.dialog.DialogButtonLayout
import com.norlenex.ai.comp.string.RegexStyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.themeGoldenText
import com.norlenex.ai.resources.R

@Composable
fun DeleteAccountConfirmDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The parameter text is read from the same resource id as the message itself, and it is given
    // the theme's golden text colour as its span style.
    BaseActionDialog(
        onDismissRequest = onDismiss,
        message = stringResourceParamsAnnotated(
            R.string.user_delete_account_confirm_message,
            RegexStyledStringResourceParamModel(
                text = stringResource(id = R.string.user_delete_account_confirm_message),
                style = SpanStyle(
                    color = MaterialTheme.colorScheme.themeGoldenText
                )
            )
        ),
        layout = DialogButtonLayout.Horizontal,
        onAction = onConfirm,
        actionContent = {
            Text(text = stringResource(R.string.general_confirm), color = Color.White)
        },
        onOutlinedClick = onDismiss,
        outlinedContent = {
            Text(text = stringResource(R.string.general_cancel))
        }
    )
}

/**
 * Previews the dialog with no-op callbacks, so neither button does anything.
 */
@ThemePreviews
@Composable
fun DeleteAccountConfirmDialogPreview() {
    AppTheme {
        DeleteAccountConfirmDialog(
            onDismiss = {},
            onConfirm = {}
        )
    }
}
