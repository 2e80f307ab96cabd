/*
 * Wraps an argument-free ChatSettingsScreen call in a composable lambda value.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable

internal val chatSettingsScreenPreview = @Composable {
    ChatSettingsScreen()
}
