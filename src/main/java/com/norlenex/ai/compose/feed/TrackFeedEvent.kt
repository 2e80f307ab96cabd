package com.norlenex.ai.compose.feed

import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event

/**
 * Tracks [event] to Adjust, optionally also to VolcEngine and with the user's pro state added.
 */
internal suspend fun trackFeedEvent(
    event: Event,
    params: Map<String, Any?>,
    includeVolcEngine: Boolean,
    includeProState: Boolean,
    vm: FeedViewModel,
) {
    val finalParams =
        if (includeProState) {
            params + ("pro_state" to if (vm.userGateway.isVip()) 1 else 0)
        } else {
            params
        }
    vm.tracker.track(
        event,
        finalParams,
        if (includeVolcEngine) {
            setOf(
                TrackerDestination.Adjust,
                TrackerDestination.VolcEngine,
            )
        } else {
            setOf(TrackerDestination.Adjust)
        },
    )
}
