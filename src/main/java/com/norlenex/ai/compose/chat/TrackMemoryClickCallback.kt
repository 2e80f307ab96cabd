/*
 * Wraps a ChatDetailVM as a no-argument function that records a memory click.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private class TrackMemoryClickCallback(private val vm: ChatDetailVM) : () -> Unit {
    override fun invoke() { vm.trackMemoryClick() }
}
