/*
 * Keeps two composable lambdas that render the Pro dialogs with hardcoded English text, a close
 * button and callbacks that do nothing.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

internal object `ComposableSingletons$ProDialogKt` {
    /**
     * ProDialog takes one plain string holding the whole message.
     */
    internal val proDialog: @Composable () -> Unit = {
        ProDialog(
            onDismissRequest = { /* no-op */ },
            text = "Welcome back to Pro User! \n\n Your subscription is now active.",
            confirmButtonText = "OK",
            onConfirmClick = { /* no-op */ },
            showCloseButton = true,
        )
    }

    /**
     * BaseProDialog takes a separate title and message as AnnotatedString, so styled spans could
     * be passed; here both carry plain text.
     */
    internal val baseProDialog: @Composable () -> Unit = {
        BaseProDialog(
            onDismissRequest = { /* no-op */ },
            title = AnnotatedString("Subscription Activated"),
            message = AnnotatedString("Welcome back to Pro User! \n\n Your subscription is now active."),
            confirmButtonText = "OK",
            onConfirmClick = { /* no-op */ },
            showCloseButton = true,
        )
    }
}
