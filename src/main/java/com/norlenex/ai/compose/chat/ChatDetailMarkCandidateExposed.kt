/*
 * Wraps ChatDetailVM.markCandidateExposed as a three-argument function value, forwarding both
 * strings and the Long unchanged.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ChatDetailMarkCandidateExposed(
    private val vm: ChatDetailVM,
) : (String, String, Long) -> Unit {

    override fun invoke(
        messageId: String,
        candidateRemoteId: String,
        exposureDurationMs: Long,
    ) {
        vm.markCandidateExposed(messageId, candidateRemoteId, exposureDurationMs)
    }
}
