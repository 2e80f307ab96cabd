/*
 * Delegates to the view model's check on whether member activity should be shown.
 */
package com.norlenex.ai.compose.main

private class MainViewModelMemberActivityCheck(
    private val viewModel: MainViewModel
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean = viewModel.shouldShowMemberActivity()
}
