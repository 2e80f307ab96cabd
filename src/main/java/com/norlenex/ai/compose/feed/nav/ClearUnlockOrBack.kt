/*
 * Closes the coin-shortage unlock screen when its ad scene cannot give a reward, clearing the
 * pending unlock before popping the back stack.
 */
package com.norlenex.ai.compose.feed.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.norlenex.ai.compose.feed.FeedCoinShortageIaaPrompt
import com.norlenex.ai.compose.feed.FeedViewModel
import com.lorverel.ai.middleware.iaa.IaaSceneState

@Composable
internal fun androidx.compose.foundation.layout.BoxScope.ClearUnlockOrBack(
    sceneState: IaaSceneState?,
    viewModel: FeedViewModel,
    prompt: FeedCoinShortageIaaPrompt,
    backStack: FeedScreenBackStack,
) {
    // The keys rerun this check whenever availability, reward amount or prompt changes. A null
    // state waits without acting.
    LaunchedEffect(sceneState?.canShow, sceneState?.rewardCoins, prompt) {
        if (sceneState == null) return@LaunchedEffect
        if (!sceneState.canShow || sceneState.rewardCoins == null) {
            viewModel.clearPendingCoinShortageIaaUnlock(prompt)
            backStack.back()
        }
    }
}
