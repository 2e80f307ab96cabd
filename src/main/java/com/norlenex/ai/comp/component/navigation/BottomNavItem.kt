/*
 * Describes each bottom navigation tab as a sealed set of data classes, each with a fixed route,
 * an accessibility description and a selected/unselected drawable pair. The isXmasVersion flag
 * picks the icon pair once, at construction. It is the only constructor property, so it alone
 * decides whether two items of the same tab are equal.
 */
package com.norlenex.ai.comp.component.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norlenex.ai.resources.R

/**
 * titleRes defaults to null and no subclass passes one, so every tab here carries only icons and a
 * description.
 */
sealed class BottomNavItem(
    val route: String,
    val contentDescription: String,
    @StringRes val titleRes: Int? = null,
    @DrawableRes val selectedIcon: Int,
    @DrawableRes val unselectedIcon: Int
) {

    /**
     * For example, Home(isXmasVersion = true) resolves to ic_home_selected_2025_xmas and
     * ic_home_2025_xmas, while Home() resolves to the plain pair.
     */
    data class Home(val isXmasVersion: Boolean = false) : BottomNavItem(
        route = "home",
        contentDescription = "Home tab",
        selectedIcon = if (isXmasVersion) R.drawable.ic_home_selected_2025_xmas else R.drawable.ic_home_selected,
        unselectedIcon = if (isXmasVersion) R.drawable.ic_home_2025_xmas else R.drawable.ic_home
    )

    /**
     * Uses the same flag-driven icon choice as Home.
     */
    data class Discover(val isXmasVersion: Boolean = false) : BottomNavItem(
        route = "discover",
        contentDescription = "Discover tab",
        selectedIcon = if (isXmasVersion) R.drawable.ic_discover_selected_2025_xmas else R.drawable.ic_discover_selected,
        unselectedIcon = if (isXmasVersion) R.drawable.ic_discover_2025_xmas else R.drawable.ic_discover
    )

    data class Chat(val isXmasVersion: Boolean = false) : BottomNavItem(
        route = "chat",
        contentDescription = "Chat tab",
        selectedIcon = if (isXmasVersion) R.drawable.ic_chat_selected_2025_xmas else R.drawable.ic_chat_selected,
        unselectedIcon = if (isXmasVersion) R.drawable.ic_chat_2025_xmas else R.drawable.ic_chat
    )

    data class Mine(val isXmasVersion: Boolean = false) : BottomNavItem(
        route = "mine",
        contentDescription = "Mine tab",
        selectedIcon = if (isXmasVersion) R.drawable.ic_mine_selected_2025_xmas else R.drawable.ic_mine_selected,
        unselectedIcon = if (isXmasVersion) R.drawable.ic_mine_2025_xmas else R.drawable.ic_mine
    )

    // The feed tab has no Xmas icon variant.
    data class Feed(val isXmasVersion: Boolean = false) : BottomNavItem(
        route = "feed",
        contentDescription = "Feed tab",
        selectedIcon = R.drawable.ic_feed_tab_selected,
        unselectedIcon = R.drawable.ic_feed_tab_normal
    )
}
