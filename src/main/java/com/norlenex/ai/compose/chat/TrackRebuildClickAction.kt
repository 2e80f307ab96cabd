/*
 * Forwards a no-argument call to the view model's trackRebuildClick.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class TrackRebuildClickAction(
    private val vm: ChatDetailVM,
) : () -> Unit {
    override fun invoke() = vm.trackRebuildClick()
}
