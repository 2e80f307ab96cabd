package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable

/**
 * Passes no title, and the repeated confirm and cancel labels give text much longer than a normal
 * button label.
 */
internal val adaptiveDialogPreviewContinue: @Composable () -> Unit =
    {
        AdaptiveDialog(
            onDismiss = { },
            description = "Confirm Action?",
            confirmText = "ContinueContinueContinueContinueContinue",
            onConfirm = { },
            cancelText = "CancelCancelCancelCancelCancel",
            onCancel = { },
        )
    }

/**
 * Same dialog with a title and short labels, unlike the preview above.
 */
internal val adaptiveDialogPreviewConfirm: @Composable () -> Unit =
    {
        AdaptiveDialog(
            onDismiss = { },
            title = "Confirm Action?",
            description = "Confirm Action cannot be withdraw",
            confirmText = "Confirm",
            onConfirm = { },
            cancelText = "Cancel",
            onCancel = { },
        )
    }
