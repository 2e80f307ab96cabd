/*
 * Reports whether an ad created at an epoch-millisecond time is now at least 59 minutes old.
 */
package com.lorverel.ai.mobile.ads.internal

import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun isAdExpired(latestAdCreationTime: Long): Boolean =
    (Clock.System.now().toEpochMilliseconds() - latestAdCreationTime).toDuration(DurationUnit.MILLISECONDS) >=
        59.toDuration(DurationUnit.MINUTES)
