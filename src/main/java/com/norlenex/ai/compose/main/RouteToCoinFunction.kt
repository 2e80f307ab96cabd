/*
 * Adapts MainActivity into a three-argument function that forwards a source name and two boolean
 * flags, in order, to routeToCoin.
 */
package com.norlenex.ai.compose.main

private class RouteToCoinFunction(
    private val receiver: MainActivity
) : Function3<String, Boolean, Boolean, Unit> {
    override fun invoke(fromName: String, needAutoClose: Boolean, shouldShowMemberStatus: Boolean) {
        receiver.`routeToCoin`(fromName, needAutoClose, shouldShowMemberStatus)
    }
}
