/*
 * Holds one stored composable lambda that previews GenderSelectorScreen with its defaults.
 */
package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable

object ComposableSingletonsGenderSelectorScreenKt {
    internal val genderSelectorPreview: @Composable () -> Unit = {
        GenderSelectorScreen()
    }
}
