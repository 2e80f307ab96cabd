/*
 * Reports the current time as epoch milliseconds from the system clock.
 */
package com.norlenex.ai.middleware.iaa

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

object SystemIaaClock : IaaClock {
    @OptIn(ExperimentalTime::class)
    override fun nowMs(): Long = Clock.System.now().toEpochMilliseconds()
}
