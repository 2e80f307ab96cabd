/*
 * Maps the current bottom tab to screenshot tracking parameters: Home reports its one visible bot
 * id, Discover its list of visible bot ids, and the Chat, Feed and Mine tabs yield null.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.comp.component.navigation.BottomNavItem
import com.norlenex.ai.compose.track.screenshot.ScreenshotPage
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams

fun mainScreenshotParams(
    tab: BottomNavItem,
    hasPopup: Boolean,
    homeVisibleBotId: String?,
    discoverVisibleBotIds: List<String>,
): ScreenshotTrackParams? = when {
    // An open popup yields null whatever the tab is.
    hasPopup -> null
    tab is BottomNavItem.Home -> ScreenshotTrackParams(
        page = ScreenshotPage.HomePage,
        botId = homeVisibleBotId,
    )
    tab is BottomNavItem.Discover -> ScreenshotTrackParams(
        page = ScreenshotPage.DiscoverPage,
        botIdList = discoverVisibleBotIds,
    )
    tab is BottomNavItem.Chat ||
        tab is BottomNavItem.Feed ||
        tab is BottomNavItem.Mine -> null
    else -> throw NoWhenBranchMatchedException()
}
