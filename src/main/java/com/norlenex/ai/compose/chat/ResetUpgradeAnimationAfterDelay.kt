/*
 * Waits 100 milliseconds, then sets shownByPopup to false; if the coroutine is cancelled during
 * the wait, the state is left unchanged.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.MutableState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

suspend fun resetUpgradeAnimationAfterDelay(shownByPopup: MutableState<Boolean>) {
    delay(100.toDuration(DurationUnit.MILLISECONDS))
    shownByPopup.value = false
}
