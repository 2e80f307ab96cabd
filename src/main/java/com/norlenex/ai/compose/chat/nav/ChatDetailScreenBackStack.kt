/*
 * Wraps a generic BackStack typed to ChatDetailRoute, forwarding each navigation call to it and
 * exposing its route list.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.comp.nav.BackStack

class ChatDetailScreenBackStack {

    /**
     * Built with ChatList, which hasOverlay treats as the root when it compares the list size
     * against one.
     */
    private val delegate = BackStack<ChatDetailRoute>(ChatDetailRoute.ChatList)

    val list: List<ChatDetailRoute> get() = delegate.list

    // Anything pushed above the root chat list counts as an overlay
    val hasOverlay: Boolean get() = delegate.list.size > 1

    fun back() = delegate.back()

    fun navigateTo(route: ChatDetailRoute) = delegate.navigateTo(route)

    fun navigateSingleTop(route: ChatDetailRoute) = delegate.navigateSingleTop(route)

    fun popTo(
        route: ChatDetailRoute,
        inclusive: Boolean = false
    ) = delegate.popTo(route, inclusive)
}
