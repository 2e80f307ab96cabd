/*
 * Shows a confirm/cancel dialog with a localized message about account deletion being in a
 * cooldown period, built on BaseActionDialog with horizontal buttons and no title. The caller owns
 * isLoading: while it is true, the confirm slot shows a spinner and both button lambdas do
 * nothing, so the caller must reset it to re-enable them. The two previews render the idle and
 * loading states.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.dialog.BaseActionDialog
import com.norlenex.ai.comp.component.dialog.DialogButtonLayout
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * Dialog shown when user tries to delete account but is in cooldown period
 */
@Composable
fun DeletionCooldownDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean = false
) {
    // onDismissRequest is a no-op and cancelable is false, so the cancel button's guarded
    // onDismiss is the intended way out of this dialog.
    BaseActionDialog(
        onDismissRequest = {},
        title = null,
        message = stringResource(id = R.string.user_deletion_cooldown_message),
        layout = DialogButtonLayout.Horizontal,
        onAction = { if (!isLoading) onConfirm() },
        onOutlinedClick = { if (!isLoading) onDismiss() },
        actionContent = {
            if (isLoading) {
                // Replaces the confirm label while loading, tinted with onPrimary.
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensionResource(id = R.dimen.sw_24dp)),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = dimensionResource(id = R.dimen.sw_2dp)
                )
            } else {
                // The dimension's raw number is reused as sp, so a value of 16 gives 16.sp, and
                // maxLines = 1 keeps the label on a single line.
                AppThemeText(
                    text = stringResource(R.string.global_confirm),
                    fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
            }
        },
        outlinedContent = {
            AppThemeText(
                text = stringResource(R.string.global_cancel),
                fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
        },
        cancelable = false
    )
}

/**
 * Idle state with a Confirm label and both buttons active.
 */
@ThemePreviews
@Composable
fun DeletionCooldownDialogPreview() = AppTheme {
    DeletionCooldownDialog(
        onDismiss = {},
        onConfirm = {},
        isLoading = false
    )
}

/**
 * Loading state, with a spinner in place of Confirm.
 */
@ThemePreviews
@Composable
fun DeletionCooldownDialogLoadingPreview() = AppTheme {
    DeletionCooldownDialog(
        onDismiss = {},
        onConfirm = {},
        isLoading = true
    )
}
