/*
 * Marks the new-user credits popup as shown by setting its flag to true through the app gateway.
 */
package com.norlenex.ai.compose.main

import kotlinx.coroutines.CoroutineScope

internal class MainViewModelNewUserCreditsPopupFlag(
    private val viewModel: MainViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.appGateway.setHasShownNewUserCreditsPopup(true)
    }
}
