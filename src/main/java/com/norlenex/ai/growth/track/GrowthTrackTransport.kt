/*
 * Contract for sending one event batch under a config and returning its result.
 */
package com.norlenex.ai.growth.track

interface GrowthTrackTransport {
    suspend fun sendBatch(
        config: GrowthTrackConfig,
        events: List<GrowthEvent>,
    ): GrowthTrackResult
}
