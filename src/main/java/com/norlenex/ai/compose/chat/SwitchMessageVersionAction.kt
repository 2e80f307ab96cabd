package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class SwitchMessageVersionAction(
    private val vm: ChatDetailVM,
) : (String, String, String, List<String>, Int) -> Unit {
    /**
     * The three Strings forward by position, so swapping them would still compile.
     */
    override fun invoke(p0: String, p1: String, p2: String, p3: List<String>, p4: Int) =
        vm.switchMessageVersion(p0, p1, p2, p3, p4)
}
