/*
 * Holds one stored composable lambda that previews SexPreferenceSelectorScreen, passing a plain
 * Modifier, null, a no-op lambda, false and true by position.
 */
package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsSexPreferenceScreenKt {
    internal val sexPreferencePreview: @Composable () -> Unit = {
        SexPreferenceSelectorScreen(
            Modifier,
            null,
            {},
            false,
            true
        )
    }
}
