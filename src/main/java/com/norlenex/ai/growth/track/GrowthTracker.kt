/*
 * Tracking API with a non-suspending trackEvent, a suspending track with defaults, and batch
 * sending and flushing that report a result.
 */
package com.norlenex.ai.growth.track

import kotlinx.serialization.json.JsonObject

interface GrowthTracker {
    fun trackEvent(eventId: String)

    suspend fun track(
        eventId: String,
        eventType: String = eventId,
        extraParams: JsonObject = JsonObject(emptyMap()),
        identityOverride: GrowthIdentityOverride? = null,
    )

    suspend fun trackBatch(events: List<GrowthEvent>): GrowthTrackResult

    suspend fun flush(): GrowthTrackResult
}
