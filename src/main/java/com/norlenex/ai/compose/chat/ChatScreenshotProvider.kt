/*
 * Lets screenshot tracking read the chat screen's current parameters by asking the view model on
 * every call; a null result passes through unchanged.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.track.screenshot.ScreenshotPageContextProvider
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams

class ChatScreenshotProvider(private val vm: ChatDetailVM) : ScreenshotPageContextProvider {
    override fun currentScreenshotParams(): ScreenshotTrackParams? = vm.currentScreenshotParams()
}
