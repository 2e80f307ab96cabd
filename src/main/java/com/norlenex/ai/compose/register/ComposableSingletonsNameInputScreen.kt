package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable

object `ComposableSingletons$NameInputScreenKt` {
    /**
     * Empty name, next disabled, autoFocus on; every callback does nothing.
     */
    internal val `lambda$_1508123433`: @Composable () -> Unit = {
        NameInputScreen(
            "",
            {},
            {},
            nextEnabled = false,
            onSkip = {},
            autoFocus = true
        )
    }
}
