/*
 * Reports a launch to AppTracker with the current first-launch flag, then sends AppLaunch to
 * VolcEngine only. The flag is set only after both calls return.
 */
package com.norlenex.ai

import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import kotlin.collections.setOf

suspend fun MainApplication.trackStartUpLaunch() {
    appTracker.trackAppLaunch(isFirstActivityCreated)
    tracker.track(
        Event.AppLaunch,
        destinations = setOf(TrackerDestination.VolcEngine),
    )
    isFirstActivityCreated = true
}
