/*
 * No-argument function value that sends the activity to its Play Store route.
 */
package com.norlenex.ai.compose.chat

class PlayStoreRouteRef(private val receiver: ChatDetailActivity) : () -> Unit {
    override fun invoke() {
        receiver.routeToPlayStore()
    }
}
