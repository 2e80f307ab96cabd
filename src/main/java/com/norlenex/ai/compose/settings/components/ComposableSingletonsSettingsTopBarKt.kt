/*
 * Holds two composable lambdas for the settings top bar, each returned by an internal getter. One
 * is an empty RowScope action slot, and the other is a sample bar titled Settings whose back click
 * does nothing.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object ComposableSingletonsSettingsTopBarKt {
    private var emptyActions: @Composable (RowScope.() -> Unit) = @Composable {
    }

    internal fun getEmptyActions(): @Composable (RowScope.() -> Unit) = emptyActions

    private var settingsTopBarPreview: @Composable (() -> Unit) = @Composable {
        SettingsTopBar(title = "Settings", onBackClick = {})
    }

    internal fun getSettingsTopBarPreview(): @Composable (() -> Unit) = settingsTopBarPreview
}
