/*
 * Shows WarningDialog with fixed title, message and two button labels, and no-op callbacks.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.runtime.Composable

/**
 * The message starts with a space and contains "\n", so it spans two lines of repeated text and
 * shows how long content wraps.
 */
internal val warningDialogLambda: @Composable ((() -> Unit)) = {
    WarningDialog(
        onDismissRequest = { },
        title = "Warning",
        message = " Warning MessageWarning MessageWarning Message \n Warning MessageWarning Message",
        normalButtonText = "Cancel",
        onNormalClick = { },
        warningButtonText = "Delete",
        onWarningClick = { }
    )
}
