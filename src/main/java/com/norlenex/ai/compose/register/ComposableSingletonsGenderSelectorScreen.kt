package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable

object ComposableSingletonsGenderSelectorScreenKt {
    /**
     * Kept as one shared instance; shows GenderSelectorScreen with its default arguments.
     */
    internal val `lambda$1791482415`: @Composable () -> Unit = {
        GenderSelectorScreen()
    }
}
