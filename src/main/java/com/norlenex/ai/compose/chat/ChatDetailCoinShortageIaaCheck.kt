/*
 * Reacts to a coin-shortage prompt held in Compose state by sending the chat back stack to the
 * unlock screen, as a single-top navigation, and then asking the view model to clear the prompt.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.State
import com.norlenex.ai.compose.chat.data.ChatCoinShortageIaaAction
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.export.EmitTriggerWithParam

/** Opens the IAA unlock screen once a coin-shortage prompt with an action is pending, then clears it. */
private fun checkCoinShortageIaaPrompt(
    coinShortageIaaPrompt: State<EmitTriggerWithParam<ChatCoinShortageIaaAction>?>,
    chatBackStack: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
) {
    val wrapper = coinShortageIaaPrompt.value ?: return
    // A prompt whose param is null is left in place, with no navigation and no clearing.
    wrapper.param ?: return
    chatBackStack.navigateSingleTop(ChatDetailRoute.CoinShortageIaaUnlock)
    vm.clearCoinShortageIaaPrompt()
}
