/*
 * Holds three BaseDialog configurations with no-op callbacks that differ only in which optional
 * arguments they pass. simpleDialog gives just text and a confirm action, closeButtonDialog adds
 * centered text and a dismiss-click handler, and darkDialog adds a cancel label, a title and
 * isDark.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

internal object `ComposableSingletons$BaseDialogKt` {
    internal val simpleDialog: @Composable () -> Unit = {
        BaseDialog(
            onDismissRequest = {},
            text = "This is a simple dialog",
            confirmButtonText = "Confirm",
            onConfirmClick = {},
        )
    }
    /**
     * Sets onDismissClick but no dismissButtonText, and its confirm label is deliberately overlong
     * to stress the button's width.
     */
    internal val closeButtonDialog: @Composable () -> Unit = {
        BaseDialog(
            onDismissRequest = {},
            text = "This dialog has a close button in the top-right corner",
            textAlign = TextAlign.Center,
            confirmButtonText = "ConfirmConfirmConfirmConfirmConfirmConfirmConfirmConfirm",
            onConfirmClick = {},
            onDismissClick = {},
        )
    }
    /**
     * This is the only configuration that sets title and isDark, and the only one with both
     * buttons labeled.
     */
    internal val darkDialog: @Composable () -> Unit = {
        BaseDialog(
            onDismissRequest = {},
            text = "This is a dark theme dialog with custom background and text colors",
            textAlign = TextAlign.Center,
            confirmButtonText = "Confirm",
            onConfirmClick = {},
            dismissButtonText = "Cancel",
            onDismissClick = {},
            title = "Dark Theme",
            isDark = true,
        )
    }
}
