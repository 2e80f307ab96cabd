/*
 * Suspends for 1.5 seconds, then calls finish; cancelling the coroutine during the wait skips
 * finish.
 */
package com.norlenex.ai.compose.chat

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

suspend fun finishAfterDelay(finish: () -> Unit) {
    delay(1.5.toDuration(DurationUnit.SECONDS))
    finish()
}
