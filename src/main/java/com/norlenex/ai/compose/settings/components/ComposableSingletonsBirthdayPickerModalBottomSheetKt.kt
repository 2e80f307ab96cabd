/*
 * Keeps one empty composable lambda in a private field and returns that same instance from an
 * internal getter.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object ComposableSingletonsBirthdayPickerModalBottomSheetKt {
    private var emptyContent: @Composable (() -> Unit) = @Composable {
    }

    internal fun getEmptyContent(): @Composable (() -> Unit) = emptyContent
}
