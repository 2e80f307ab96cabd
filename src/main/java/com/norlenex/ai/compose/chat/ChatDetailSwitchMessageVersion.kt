/*
 * Adapts ChatDetailVM.switchMessageVersion into a five-argument function value, passing every
 * argument through unchanged and in order.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ChatDetailSwitchMessageVersion(
    private val vm: ChatDetailVM,
) : (String, String, String, List<String>, Int) -> Unit {

    override fun invoke(
        p1: String,
        p2: String,
        p3: String,
        p4: List<String>,
        p5: Int,
    ) {
        vm.switchMessageVersion(p1, p2, p3, p4, p5)
    }
}
