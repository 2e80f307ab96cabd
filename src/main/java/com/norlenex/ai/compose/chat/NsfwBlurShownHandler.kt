/*
 * Builds a callback that passes a message id to the view model's NSFW-blur-shown hook.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal fun nsfwBlurShownHandler(vm: ChatDetailVM): (String) -> Unit = { msgId ->
    vm.onNsfwBlurShown(msgId)
}
