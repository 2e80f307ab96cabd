/*
 * Builds a callback that marks a message's image animation as played in the view model.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal fun imageAnimationPlayedHandler(vm: ChatDetailVM): (String) -> Unit = { msgId ->
    vm.markImageAnimationAsPlayed(msgId)
}
