/*
 * Adapts a MainViewModel into a plain (Boolean) -> Unit callback that forwards bottom-bar
 * visibility.
 */
package com.norlenex.ai.compose.main

internal class BottomBarVisibilityReference(
    private val viewModel: MainViewModel,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) = viewModel.setBottomBarVisible(visible)
}
