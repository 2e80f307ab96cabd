/*
 * Initializes the first-screen state from the first element of an optional pair, or from null when
 * the pair is missing.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.comp.component.navigation.BottomNavItem

internal class MainViewModelFirstScreenInit(
    private val viewModel: MainViewModel
) : suspend (Pair<String, String>?) -> Unit {
    override suspend fun invoke(pair: Pair<String, String>?) {
        viewModel.firstScreenState.initialize(pair?.first)
        // Tab tracking and the popup check run only when initialization has left a first screen
        // set.
        if (viewModel.firstScreen.value != null) {
            viewModel.trackTab(viewModel.currentSelectedTab.value)
            viewModel.checkAndShowPopup()
        }
    }
}
