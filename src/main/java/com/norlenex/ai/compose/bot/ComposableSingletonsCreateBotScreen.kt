package com.norlenex.ai.compose.bot

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.resources.R

/**
 * Empty composable content for create bot screen.
 */
@JvmField
val createBotEmptyContent: @Composable () -> Unit = {
}

/**
 * Composable singleton for exit confirmation dialog in create bot screen.
 */
@JvmField
val createBotExitDialog: @Composable () -> Unit = {
    AdaptiveDialog(
        onDismissRequest = {},
        title = stringResource(R.string.roleplay_create_exit_dialog_title),
        message = stringResource(R.string.roleplay_create_exit_dialog_message),
        actionText = stringResource(R.string.roleplay_create_exit_dialog_cancel),
        onAction = {},
        outlinedText = stringResource(R.string.roleplay_create_exit_dialog_confirm),
        onOutlinedAction = {}
    )
}
