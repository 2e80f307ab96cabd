/*
 * A composable lambda that renders VolumeWarningComponent with no arguments, for use as sample
 * content.
 */
package com.norlenex.ai.comp.component

import androidx.compose.runtime.Composable

internal val volumeWarningSampleContent: @Composable () -> Unit = {
    VolumeWarningComponent()
}
