package com.norlenex.ai.compose.chat.popup

import androidx.compose.runtime.Composable

// Shared composable bodies showing MomentCheckDialog with a value and without one
object ComposableSingletonsMomentCheckDialogKt {
    internal val dialogWithValue: @Composable () -> Unit = {
        MomentCheckDialog(100) {}
    }

    /**
     * Passes null to show the dialog without a value, unlike the 100 above.
     */
    internal val dialogWithoutValue: @Composable () -> Unit = {
        MomentCheckDialog(null) {}
    }
}
