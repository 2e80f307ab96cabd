package com.norlenex.ai.compose.settings.components

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object ComposableSingletonsBirthdayPickerModalBottomSheetKt {
    /**
     * Empty content slot; the getter always returns this one stored instance.
     */
    private var `lambda$-2115908768`: @Composable (() -> Unit) = @Composable {
    }

    internal fun `getLambda$-2115908768`(): @Composable (() -> Unit) = `lambda$-2115908768`
}
