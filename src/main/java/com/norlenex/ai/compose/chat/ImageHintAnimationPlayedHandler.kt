/*
 * Builds a callback that marks a message's image hint animation as played, by message id, in the
 * view model.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal fun imageHintAnimationPlayedHandler(vm: ChatDetailVM): (String) -> Unit = { msgId ->
    vm.markImageHintAnimationAsPlayed(msgId)
}
