/*
 * Actions for value tracking: either a signal event with string parameters, or an ad revenue
 * record.
 */
package com.norlenex.ai

sealed interface IaaValueAction {
    data class TrackEvent(
        val signal: IaaValueSignal,
        val params: Map<String, String>,
    ) : IaaValueAction

    /**
     * Only network and adUnit may be null; placement is required.
     */
    data class TrackAdRevenue(
        val source: String,
        val revenue: Double,
        val currency: String,
        val network: String?,
        val adUnit: String?,
        val placement: String,
        val callbackParams: Map<String, String>,
    ) : IaaValueAction
}
