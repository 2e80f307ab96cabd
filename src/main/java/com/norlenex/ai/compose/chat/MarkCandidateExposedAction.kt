/*
 * Forwards a message id, a candidate remote id and an exposure time in milliseconds to
 * markCandidateExposed on the view model.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class MarkCandidateExposedAction(
    private val vm: ChatDetailVM,
) : (String, String, Long) -> Unit {
    override fun invoke(messageId: String, candidateRemoteId: String, exposureDurationMs: Long) =
        vm.markCandidateExposed(messageId, candidateRemoteId, exposureDurationMs)
}
