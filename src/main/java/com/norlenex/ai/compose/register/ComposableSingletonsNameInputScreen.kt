package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable

object ComposableSingletonsNameInputScreenKt {
    /**
     * Empty name, no shuffle running, no error; every callback does nothing.
     */
    internal val nameInputPreview: @Composable () -> Unit = {
        NameInputScreen(
            "",
            {},
            {},
            isShuffleGenerating = false,
            onShuffle = {},
            showError = false
        )
    }
}
