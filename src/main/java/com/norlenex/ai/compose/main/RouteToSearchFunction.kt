/*
 * Adapts MainActivity into a one-argument function that forwards the given search text to
 * routeToSearch.
 */
package com.norlenex.ai.compose.main

private class RouteToSearchFunction(
    private val receiver: MainActivity
) : Function1<String, Unit> {
    override fun invoke(searchText: String) {
        receiver.`routeToSearch`(searchText)
    }
}
