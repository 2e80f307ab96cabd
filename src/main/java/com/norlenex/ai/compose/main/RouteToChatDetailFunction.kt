/*
 * Adapts MainActivity into a five-argument function that forwards chat-detail navigation requests
 * to routeToChatDetail.
 */
package com.norlenex.ai.compose.main

import com.lorverel.ai.middleware.iaa.IaaExitTargetPage

private class RouteToChatDetailFunction(
    private val receiver: MainActivity
) : Function5<String, String?, String?, String?, IaaExitTargetPage, Unit> {
    override fun invoke(
        botId: String,
        dialogueId: String?,
        from: String?,
        clickId: String?,
        fromPage: IaaExitTargetPage
    ) {
        // Arguments pass through unchanged and in the same order, and the three nullable ones may
        // stay null.
        receiver.`routeToChatDetail`(botId, dialogueId, from, clickId, fromPage)
    }
}
