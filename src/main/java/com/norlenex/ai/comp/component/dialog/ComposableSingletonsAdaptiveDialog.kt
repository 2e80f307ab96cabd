/*
 * Holds two composable lambdas that draw AdaptiveDialog with fixed sample text and empty
 * callbacks, so the dialog can be shown without real actions.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable

/**
 * Passes no title, and each button label repeats one word several times, so both labels are much
 * longer than usual.
 */
internal val adaptiveDialogPreviewContinue: @Composable () -> Unit =
    {
        AdaptiveDialog(
            onDismissRequest = { },
            message = "Confirm Action?",
            actionText = "ContinueContinueContinueContinueContinue",
            onAction = { },
            outlinedText = "CancelCancelCancelCancelCancel",
            onOutlinedAction = { },
        )
    }

/**
 * Sets a title and short labels, giving a contrasting case to the one above.
 */
internal val adaptiveDialogPreviewConfirm: @Composable () -> Unit =
    {
        AdaptiveDialog(
            onDismissRequest = { },
            title = "Confirm Action?",
            message = "Confirm Action cannot be withdraw",
            actionText = "Confirm",
            onAction = { },
            outlinedText = "Cancel",
            onOutlinedAction = { },
        )
    }
