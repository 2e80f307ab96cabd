/*
 * Holds one stored composable lambda that previews SearchCharactersScreen with a no-op callback.
 */
package com.norlenex.ai.compose.register

import androidx.compose.runtime.Composable

object ComposableSingletonsSearchCharactersScreenKt {
    internal val searchCharactersPreview: @Composable () -> Unit = {
        SearchCharactersScreen({})
    }
}
