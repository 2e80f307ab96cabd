package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object ComposableSingletonsSettingsTopBarKt {
    /**
     * Row-scoped slot that renders nothing.
     */
    private var `lambda$210893493`: @Composable (RowScope.() -> Unit) = @Composable {
    }

    internal fun `getLambda$210893493`(): @Composable (RowScope.() -> Unit) = `lambda$210893493`

    private var `lambda$-446347841`: @Composable (() -> Unit) = @Composable {
        // Sample bar with a literal title and a back handler that does nothing.
        SettingsTopBar(title = "Settings", onBackClick = {})
    }

    internal fun `getLambda$-446347841`(): @Composable (() -> Unit) = `lambda$-446347841`
}
