package com.norlenex.ai.compose.main

/**
 * Passes the string and both flags to routeToCoin unchanged, in order.
 */
private class RouteToCoinFunction(
    private val receiver: MainActivity
) : Function3<String, Boolean, Boolean, Unit> {
    override fun invoke(p1: String, p2: Boolean, p3: Boolean) {
        receiver.`routeToCoin`(p1, p2, p3)
    }
}
