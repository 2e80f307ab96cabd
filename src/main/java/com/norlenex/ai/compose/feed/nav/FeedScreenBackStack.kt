/*
 * Wraps a generic back stack of feed routes that starts at the list route, forwarding each
 * navigation call and exposing the current stack.
 */
package com.norlenex.ai.compose.feed.nav

import com.norlenex.ai.comp.nav.BackStack

class FeedScreenBackStack {
    private val delegate = BackStack<FeedRoute>(FeedRoute.List)

    val list: List<FeedRoute>
        get() = delegate.list

    /**
     * True once anything sits above the starting list route, since the stack begins with that one
     * entry.
     */
    val hasOverlay: Boolean
        get() = delegate.list.size > 1

    fun back() {
        delegate.back()
    }
    fun navigateTo(route: FeedRoute) {
        delegate.navigateTo(route)
    }

    fun navigateSingleTop(route: FeedRoute) {
        delegate.navigateSingleTop(route)
    }

    fun popTo(route: FeedRoute, inclusive: Boolean = false) {
        delegate.popTo(route, inclusive)
    }

    fun launchSingleTop(route: FeedRoute) {
        delegate.launchSingleTop(route)
    }
}
