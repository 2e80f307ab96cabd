/*
 * Sends the chat screen to the coin-shortage unlock route as a single-top navigation, but only
 * when a prompt exists and carries a parameter. The prompt is cleared in the view model only after
 * navigating.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.State

import com.norlenex.ai.compose.chat.data.ChatCoinShortageIaaAction
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.export.EmitTriggerWithParam

internal suspend fun navigateToCoinShortageUnlock(
    coinShortageIaaPrompt: EmitTriggerWithParam<ChatCoinShortageIaaAction>?,
    chatBackStack: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
) {
    val actParam = coinShortageIaaPrompt ?: return
    // A prompt whose param is null returns here, so no navigation happens and the prompt is left
    // uncleared.
    actParam.param ?: return
    chatBackStack.navigateSingleTop(ChatDetailRoute.CoinShortageIaaUnlock)
    vm.clearCoinShortageIaaPrompt()
}
