/*
 * Waits 1500 milliseconds, then calls launchSingleTop with FeedRoute.List; cancelling the
 * coroutine during the wait skips the navigation.
 */
package com.norlenex.ai.compose.feed.nav

import kotlinx.coroutines.delay

internal suspend fun delayAndOpenFeedList(
    feedScreenBackStack: FeedScreenBackStack,
) {
    delay(1500)
    feedScreenBackStack.launchSingleTop(route = FeedRoute.List)
}
