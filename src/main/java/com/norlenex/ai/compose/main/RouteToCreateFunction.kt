/*
 * Adapts MainActivity into a no-argument function that calls routeToCreate when invoked.
 */
package com.norlenex.ai.compose.main

private class RouteToCreateFunction(
    private val receiver: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        receiver.`routeToCreate`()
    }
}
