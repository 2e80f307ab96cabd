package com.norlenex.ai.compose.feed.nav

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Leaves the screen once an item was clicked, nothing is unread and the list is at the top.
internal fun backIfClickedAndOnTop(
    feedScreenBackStack: FeedScreenBackStack,
    hasClickedItemState: MutableState<Boolean>,
    hasUnreadState: State<Boolean>,
    isOnTopState: State<Boolean>,
) {
    // If any one condition fails, nothing happens; the clicked flag is only read, never reset
    // here.
    if (
        !hasClickedItemState.value ||
        hasUnreadState.value ||
        !isOnTopState.value
    ) {
        return
    }

    feedScreenBackStack.back()
}
