package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable

import com.norlenex.ai.network.model.settings.LanguageInfo

/**
 * Shared composable lambdas used by the Settings screen.
 */

// Lambda for the SettingsScreen sample with two languages
internal val settingsScreenPreview: @Composable () -> Unit = {
    SettingsScreen(
        appVersion = "3.5.0",
        languageList = listOf(
            LanguageInfo("English", "en", "1", "English", true),
            LanguageInfo("Español", "es", "2", "Spanish", false)
        )
    )
}
