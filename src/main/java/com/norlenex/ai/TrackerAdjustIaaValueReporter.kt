/*
 * Turns each IaaValueAction into a Tracker call. Plain events go to trackAdjustEvent with the
 * token looked up for the action's signal and its params passed through. Ad revenue goes to
 * trackAdjustAdRevenue after its fields are copied one-to-one into an AdjustAdRevenueRequest.
 * Nothing is filtered or changed on the way.
 */
package com.norlenex.ai

import com.norlenex.ai.track.AdjustAdRevenueRequest
import com.norlenex.ai.track.Tracker

class TrackerAdjustIaaValueReporter(
    private val tracker: Tracker
) : AdjustIaaValueReporter {
    override fun report(action: IaaValueAction) {
        when (action) {
            is IaaValueAction.TrackEvent -> {
                tracker.trackAdjustEvent(
                    AdjustIaaValueEventTokens.token(action.signal),
                    action.params
                )
            }

            is IaaValueAction.TrackAdRevenue -> {
                tracker.trackAdjustAdRevenue(
                    AdjustAdRevenueRequest(
                        source = action.source,
                        revenue = action.revenue,
                        currency = action.currency,
                        network = action.network,
                        adUnit = action.adUnit,
                        placement = action.placement,
                        callbackParams = action.callbackParams
                    )
                )
            }
        }
    }
}
