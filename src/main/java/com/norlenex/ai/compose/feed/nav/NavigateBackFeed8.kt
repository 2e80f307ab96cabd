/*
 * Steps back once on the feed back stack. The Unit key stops recomposition from repeating it.
 */
package com.norlenex.ai.compose.feed.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun androidx.compose.foundation.layout.BoxScope.NavigateBackFeed8(backStack: FeedScreenBackStack) {
    LaunchedEffect(Unit) {
        backStack.back()
    }
}
