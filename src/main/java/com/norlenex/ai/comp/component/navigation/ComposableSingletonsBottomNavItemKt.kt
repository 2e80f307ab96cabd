/*
 * Hands AppBottomNavigationBarNoRipple five tabs, four with Xmas icons plus the plain Feed tab,
 * and writes each tap back into the held selection so the bar recomposes. unreadStates pairs each
 * tab with a Boolean flag.
 */
package com.norlenex.ai.comp.component.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// Sample bottom navigation bar whose selection is kept in remembered state.
internal val bottomNavBarSampleContent: @Composable () -> Unit = {
    val selected = remember {
        // Starts as plain Home(). As a data class, it is not equal to the listed
        // Home(isXmasVersion = true).
        mutableStateOf<BottomNavItem>(BottomNavItem.Home())
    }
    val normalItems = listOf<BottomNavItem>(
        BottomNavItem.Home(isXmasVersion = true),
        BottomNavItem.Discover(isXmasVersion = true),
        BottomNavItem.Chat(isXmasVersion = true),
        BottomNavItem.Feed(),
        BottomNavItem.Mine(isXmasVersion = true),
    )
    val selectedItem = selected.value
    val items: List<Pair<BottomNavItem, Boolean>> = listOf<Pair<BottomNavItem, Boolean>>(
        BottomNavItem.Chat() to true,
        BottomNavItem.Discover() to false,
        BottomNavItem.Home() to true,
        BottomNavItem.Feed() to true,
        BottomNavItem.Mine() to false,
    )
    AppBottomNavigationBarNoRipple(
        items = normalItems,
        currentItem = selectedItem,
        onItemSelected = { selected.value = it },
        unreadStates = items,
    )
}
