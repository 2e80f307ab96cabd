/*
 * Adapts MainActivity into a no-argument function that calls routeToNotification when invoked.
 */
package com.norlenex.ai.compose.main

private class RouteToNotificationFunction(
    private val receiver: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        receiver.`routeToNotification`()
    }
}
