/*
 * Tracked value events: the plain ad impression and reward, plus first-impression and count
 * milestones for total, rewarded, interstitial and first-day impressions.
 */
package com.norlenex.ai

enum class IaaValueSignal {
    AdImpression,
    AdImpression1,
    RewardedAdImpression1,
    RewardedAdImpression5,
    RewardedAdImpression10,
    AdRewardEarned,
    InterstitialAdImpression1,
    D0AdImpression3,
    D0AdImpression5,
    D0AdImpression10,
    AdImpression3,
    AdImpression5,
    AdImpression10,
    AdImpression20,
}
