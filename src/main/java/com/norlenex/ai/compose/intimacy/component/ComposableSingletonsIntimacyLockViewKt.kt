/*
 * Holds one shared composable lambda that renders IntimacyEventLockView with its default
 * arguments.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.runtime.Composable

internal object ComposableSingletonsIntimacyLockViewKt {
    internal val lockViewPreview: @Composable () -> Unit = {
        IntimacyEventLockView()
    }
}
