/*
 * Records through the app gateway that the Meet AI popup has been shown, by setting its flag to
 * true.
 */
package com.norlenex.ai.compose.main

import kotlinx.coroutines.CoroutineScope

internal class MainViewModelMeetAIPopupFlag(
    private val viewModel: MainViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.appGateway.setHasShownMeetAIPopup(true)
    }
}
