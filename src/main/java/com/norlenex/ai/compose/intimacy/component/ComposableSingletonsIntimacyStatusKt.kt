/*
 * Holds one shared empty BoxScope composable lambda for a box content slot that must render
 * nothing.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsIntimacyStatusKt {
    internal val emptyBoxContent: @Composable BoxScope.() -> Unit = {}
}
