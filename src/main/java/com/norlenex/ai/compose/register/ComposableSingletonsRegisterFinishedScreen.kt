/*
 * Holds one stored composable lambda that previews RegisterFinishedScreen with
 * SexPreference.Everyone passed in.
 */
package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable

import com.norlenex.ai.export.SexPreference

object ComposableSingletonsRegisterFinishedScreenKt {
    internal val registerFinishedPreview: @Composable () -> Unit = {
        RegisterFinishedScreen(
            SexPreference.Everyone
        )
    }
}
