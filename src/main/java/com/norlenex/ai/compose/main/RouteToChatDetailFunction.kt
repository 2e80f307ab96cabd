package com.norlenex.ai.compose.main

import com.lorverel.ai.middleware.iaa.IaaExitTargetPage

/**
 * Forwards the required string, three nullable strings and the exit page to routeToChatDetail, in
 * order.
 */
private class RouteToChatDetailFunction(
    private val receiver: MainActivity
) : Function5<String, String?, String?, String?, IaaExitTargetPage, Unit> {
    override fun invoke(
        p1: String,
        p2: String?,
        p3: String?,
        p4: String?,
        p5: IaaExitTargetPage
    ) {
        receiver.`routeToChatDetail`(p1, p2, p3, p4, p5)
    }
}
