/*
 * Builds a callback that reports a failed moment load, by moment id, to the view model.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal fun momentLoadFailedHandler(vm: ChatDetailVM): (String) -> Unit = { momentId ->
    vm.trackMomentLoadFailed(momentId)
}
