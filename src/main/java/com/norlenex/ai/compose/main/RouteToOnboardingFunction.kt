/*
 * Adapts MainActivity into a no-argument function that calls routeToOnboarding when invoked.
 */
package com.norlenex.ai.compose.main

private class RouteToOnboardingFunction(
    private val receiver: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        receiver.`routeToOnboarding`()
    }
}
