/*
 * Sealed set of pending actions; the one kind shown carries a dialogue id.
 */
package com.norlenex.ai.compose.chat.data

sealed class VipPendingAction {
    data class ModeSwitchDelivery(val dialogueId: String) : VipPendingAction()
}
