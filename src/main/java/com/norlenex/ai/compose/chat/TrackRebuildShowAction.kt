/*
 * Forwards a no-argument call to the view model's trackRebuildShow.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class TrackRebuildShowAction(
    private val vm: ChatDetailVM,
) : () -> Unit {
    override fun invoke() = vm.trackRebuildShow()
}
