/*
 * Hides the voice feedback popup after the given delay, unless the coroutine is cancelled first.
 */
package com.norlenex.ai.compose.chat.data

import kotlinx.coroutines.delay
import kotlin.time.Duration

suspend fun resumeVoiceFeedbackTimer(duration: Duration, vm: ChatDetailVM) {
    delay(duration)
    vm.hideVoiceFeedbackPopup()
}
