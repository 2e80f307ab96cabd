/*
 * Supplies one CreateBotDialog for each of the two types FirstCreate and LimitReached, with
 * identical no-op dismiss, confirm and pro-routing callbacks, so only the type changes between
 * them.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$CreateBotDialogKt` {
    internal val firstCreateDialog: @Composable () -> Unit = {
        CreateBotDialog(
            type = CreateBotDialogType.FirstCreate,
            onDismiss = { },
            onConfirm = { },
            onRouteToPro = { },
        )
    }
    internal val limitReachedDialog: @Composable () -> Unit = {
        CreateBotDialog(
            type = CreateBotDialogType.LimitReached,
            onDismiss = { },
            onConfirm = { },
            onRouteToPro = { },
        )
    }
}
