/*
 * Compares each emitted user id, plus the gateway's current token, with the view model's recorded
 * dress-up owner, and resets the dress-up state when they no longer match.
 */
package com.norlenex.ai.compose.chat.data

import kotlinx.coroutines.flow.FlowCollector

// ─── Dress-up identity ───────────────────────────────────────────────────
internal class DressUpOwnerChecker(
    private val vm: ChatDetailVM,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val owner = vm.dressUpOwner
        // With no recorded owner there is nothing to reset, and a token change alone with the same
        // id also triggers the reset.
        if (owner == null || (owner.userId == value && owner.token == vm.userGateway.token)) return
        // A different identity is signed in: drop this session's dress-up state
        // and restart the dialogue.
        vm.dressUpEpoch += 1
        vm.dressUpOwner = null
        vm.dressUpSource.clear()
        vm._busyCardMessageIds.value = emptySet()
        vm._isStartingDressUpTrial.value = false
        vm.dialogHistorySource.restartDialogue()
    }
}
