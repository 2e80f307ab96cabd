package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$CreateBotDialogKt` {
    /**
     * The two samples differ only in dialogType, so each CreateBotDialogType state can be compared
     * side by side.
     */
    internal val `lambda$-482589974`: @Composable () -> Unit = {
        CreateBotDialog(
            type = CreateBotDialogType.FirstCreate,
            onDismiss = { },
            onConfirm = { },
            onRouteToPro = { },
        )
    }
    internal val `lambda$2081228262`: @Composable () -> Unit = {
        CreateBotDialog(
            type = CreateBotDialogType.LimitReached,
            onDismiss = { },
            onConfirm = { },
            onRouteToPro = { },
        )
    }
}
