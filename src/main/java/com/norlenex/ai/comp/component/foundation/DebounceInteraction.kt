/*
 * Wraps a click handler so that calls arriving sooner than the interval after the last accepted
 * call are dropped; the accepted time is kept in remembered state.
 */
package com.norlenex.ai.comp.component.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import kotlin.time.Clock

@Composable
fun debounceInteraction(
    debounceInterval: Long = 600, // millis
    onClick: () -> Unit
): () -> Unit {
    val lastClickTime = remember { mutableLongStateOf(0L) }

    return {
        val currentTime = Clock.System.now().toEpochMilliseconds()

        // With 600 ms, a call at 1000 and then one at 1400 is ignored (400 < 600), but a call at
        // 1600 runs.
        if (currentTime - lastClickTime.longValue >= debounceInterval) {
            lastClickTime.longValue = currentTime
            onClick()
        }
    }
}
