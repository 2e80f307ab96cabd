/*
 * Per-identity impression counters and fired signals; the defaults give the empty starting state.
 */
package com.norlenex.ai

data class IaaValueIdentityState(
    val totalImpressions: Int = 0,
    val rewardedImpressions: Int = 0,
    val interstitialImpressions: Int = 0,
    val d0Impressions: Int = 0,
    val triggeredSignals: Set<IaaValueSignal> = emptySet(),
)
