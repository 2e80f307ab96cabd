/*
 * Offers the exit interstitial for the given page through the activity's scope, then closes the
 * chat screen.
 */
package com.norlenex.ai.compose.chat

import com.lorverel.ai.middleware.iaa.IaaExitTargetPage
import com.lorverel.ai.middleware.iaa.IaaInterstitialAdCoordinator

class ChatExitAdAction(
    private val activity: ChatDetailActivity,
    private val page: IaaExitTargetPage
) {
    suspend fun run() {
        // Ad failures are ignored; the activity is finished either way.
        runCatching {
            // The coordinator is looked up on each run, so a failed lookup is swallowed like a
            // failed call.
            val coordinator = activity.scope.get<IaaInterstitialAdCoordinator>()
            coordinator.onChatExit(page)
        }
        activity.finish()
    }
}
