/*
 * Reads wall-clock time from the kotlin.time system Clock as Unix epoch milliseconds.
 */
package com.lorverel.ai.middleware.iaa

import kotlin.time.Clock

object SystemIaaClock : IaaClock {
    override fun nowMs(): Long = Clock.System.now().toEpochMilliseconds()
}
