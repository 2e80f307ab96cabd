/*
 * Lists the backends that Tracker.track can send an event to.
 */
package com.norlenex.ai.track

enum class TrackerDestination {
    Adjust,
    Firebase,
    VolcEngine,
}
