/*
 * Picks which Pro dialog to show in the create-bot flow from a CreateBotDialogType and wires its
 * buttons to the caller's callbacks. The caller controls visibility: a null type draws nothing, so
 * clearing the type hides the dialog.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/** Create-bot dialog: LimitReached routes to pro, FirstCreate offers to continue or get pro. */
@Composable
fun CreateBotDialog(
    botId: String? = null,
    type: CreateBotDialogType? = null,
    onDismiss: () -> Unit,
    onConfirm: (botId: String?) -> Unit,
    onRouteToPro: (source: String?) -> Unit,
) {
    // Covers every value of the nullable enum, so a new type would need its own branch here.
    when (type) {
        CreateBotDialogType.LimitReached -> {
            // Has only a confirm button, which sends source "create_popup" to onRouteToPro;
            // closing the dialog calls onDismiss.
            ProDialog(
                onDismissRequest = onDismiss,
                text = stringResource(R.string.home_create_modal),
                confirmButtonText = stringResource(R.string.chat_continue),
                onConfirmClick = { onRouteToPro("create_popup") },
                onDismissClick = onDismiss,
                showCloseButton = true,
            )
        }

        CreateBotDialogType.FirstCreate -> {
            // Confirm passes botId, which may be null, to onConfirm. The second button reads Get
            // Pro and routes with source "create_first_popup". Closing the dialog still calls
            // onDismiss.
            ProDialog(
                onDismissRequest = onDismiss,
                text = stringResource(R.string.create_bot_first_create_title),
                confirmButtonText = stringResource(R.string.chat_continue),
                onConfirmClick = { onConfirm(botId) },
                dismissButtonText = stringResource(R.string.mine_get_pro),
                onDismissClick = { onRouteToPro("create_first_popup") },
                showCloseButton = true,
            )
        }

        null -> {
            // no-op for null type
        }
    }
}

@ThemePreviews
@Composable
private fun CreateBotErrorDialogPreview() {
    AppTheme {
        CreateBotDialog(
            type = CreateBotDialogType.LimitReached,
            onDismiss = {},
            onConfirm = {},
            onRouteToPro = {},
        )
    }
}

@ThemePreviews
@Composable
private fun CreateBotErrorDialogPreview2() {
    AppTheme {
        CreateBotDialog(
            type = CreateBotDialogType.FirstCreate,
            onDismiss = {},
            onConfirm = {},
            onRouteToPro = {},
        )
    }
}
