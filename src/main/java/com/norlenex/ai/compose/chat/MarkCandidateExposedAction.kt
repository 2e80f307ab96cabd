package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class MarkCandidateExposedAction(
    private val vm: ChatDetailVM,
) : (String, String, Long) -> Unit {
    /**
     * Both Strings and the Long pass by position to markCandidateExposed, unchanged.
     */
    override fun invoke(p0: String, p1: String, p2: Long) =
        vm.markCandidateExposed(p0, p1, p2)
}
