/*
 * Records through the app gateway that the force-update popup has been shown today.
 */
package com.norlenex.ai.compose.main

import kotlinx.coroutines.CoroutineScope

internal class MainViewModelForceUpdatePopupFlag(
    private val viewModel: MainViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.appGateway.setHasShownForceUpdatePopupToday(true)
    }
}
