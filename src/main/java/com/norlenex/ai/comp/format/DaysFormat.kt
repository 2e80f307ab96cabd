package com.norlenex.ai.comp.format

import kotlin.ranges.coerceAtLeast
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration

/**
 * Whole days elapsed since this instant.
 *
 * - Default: truncated days since start — **1** includes anything from 24h up to but not including 48h.
 * - `daysSince(ceiling = true)`: same day count as truncated days, but **rounds up** whenever there is
 *   any leftover time (e.g. 24h5m → **2**, not **1**).
 */
fun Instant.daysSince(ceiling: Boolean = false): Long {
    // Clamps a future instant to zero elapsed, so clock skew never yields a negative day count.
    val elapsed = (Clock.System.now() - this).coerceAtLeast(Duration.ZERO)
    val floorDays = elapsed.inWholeDays
    if (!ceiling) return floorDays
    // Exactly 48h gives 2 either way; only a leftover remainder adds one.
    return if (elapsed > floorDays.toDuration(DurationUnit.DAYS)) floorDays + 1L else floorDays
}
