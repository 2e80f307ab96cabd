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
        p1: String,
        p2: String,
        p3: Long,
    ) {
        vm.markCandidateExposed(p1, p2, p3)
    }
}
