/*
 * Reacts to a user-model update: a non-null model does nothing, while null invalidates the banner
 * host and then leaves the chat screen.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.Lifecycle

import com.norlenex.ai.compose.chat.component.ChatBannerAdHost
import com.norlenex.ai.user.export.model.UserModel

class BannerUserModelAction(
    private val host: ChatBannerAdHost,
    private val activity: ChatDetailActivity
) {
    fun run(userModel: UserModel?) {
        // A null user means the session ended.
        if (userModel == null) {
            host.invalidate()
            // Only a resumed activity routes to login; in any other state it just finishes.
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                activity.routeToLogin()
            } else {
                activity.finish()
            }
        }
    }
}
