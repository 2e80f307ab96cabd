/*
 * Waits 2.3 seconds, then focuses the first field if one exists. It shows the software keyboard
 * whenever a controller is given.
 */
package com.norlenex.ai.compose.register

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

suspend fun focusFirstFieldAfterDelay(focusRequesters: List<FocusRequester>, keyboardController: SoftwareKeyboardController?) {
    delay(2.3.seconds)
    focusRequesters.getOrNull(0)?.requestFocus()
    keyboardController?.show()
}
