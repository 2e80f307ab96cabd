package com.norlenex.ai.compose.main

/**
 * Passes the string unchanged to the activity's routeToSearch.
 */
private class RouteToSearchFunction(
    private val receiver: MainActivity
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        receiver.`routeToSearch`(p1)
    }
}
