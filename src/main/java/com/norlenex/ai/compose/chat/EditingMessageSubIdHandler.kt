/*
 * Builds a callback that passes a sub id, which may be null, to the view model's editing-sub-id
 * update.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal fun editingMessageSubIdHandler(vm: ChatDetailVM): (String?) -> Unit = { subId ->
    vm.updateEditingMessageSubId(subId)
}
