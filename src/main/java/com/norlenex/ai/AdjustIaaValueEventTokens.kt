/*
 * Holds fixed Adjust event token strings and maps each IaaValueSignal case to exactly one of them,
 * so reporting code can look up the token to send for a signal.
 */
package com.norlenex.ai

/**
 * Adjust event tokens for each IaaValueSignal.
 */
object AdjustIaaValueEventTokens {

    const val D0_AD_IMPRESSION_3 = "qwyvc0"
    const val D0_AD_IMPRESSION_5 = "ebaunm"
    const val D0_AD_IMPRESSION_10 = "r5szd7"
    const val AD_IMPRESSION = "fkw46q"
    const val REWARDED_AD_IMPRESSION_1 = "13c3cy"
    const val REWARDED_AD_IMPRESSION_5 = "i5i4lh"
    const val REWARDED_AD_IMPRESSION_10 = "v2xdc5"
    const val AD_REWARD_EARNED = "skfx07"
    const val INTERSTITIAL_AD_IMPRESSION_1 = "5embnf"

    /**
     * This group backs the AdImpression1 to AdImpression20 cases, while AD_IMPRESSION above backs
     * the single AdImpression case.
     */
    const val AD_IMPRESSION_1 = "63apre"
    const val AD_IMPRESSION_3 = "u4zv5l"
    const val AD_IMPRESSION_5 = "n0z667"
    const val AD_IMPRESSION_10 = "dp6qxs"
    const val AD_IMPRESSION_20 = "3xs430"

    /**
     * Mapping of IaaValueSignal to Adjust event tokens.
     */
    fun token(signal: IaaValueSignal): String = when (signal) {
        // Being an expression with no else branch, this when compiles only while it covers every
        // IaaValueSignal case, so a newly added signal must be given a token here.
        IaaValueSignal.D0AdImpression3 -> D0_AD_IMPRESSION_3
        IaaValueSignal.D0AdImpression5 -> D0_AD_IMPRESSION_5
        IaaValueSignal.D0AdImpression10 -> D0_AD_IMPRESSION_10
        IaaValueSignal.AdImpression -> AD_IMPRESSION
        IaaValueSignal.AdImpression1 -> AD_IMPRESSION_1
        IaaValueSignal.AdImpression3 -> AD_IMPRESSION_3
        IaaValueSignal.AdImpression5 -> AD_IMPRESSION_5
        IaaValueSignal.AdImpression10 -> AD_IMPRESSION_10
        IaaValueSignal.AdImpression20 -> AD_IMPRESSION_20
        IaaValueSignal.RewardedAdImpression1 -> REWARDED_AD_IMPRESSION_1
        IaaValueSignal.RewardedAdImpression5 -> REWARDED_AD_IMPRESSION_5
        IaaValueSignal.RewardedAdImpression10 -> REWARDED_AD_IMPRESSION_10
        IaaValueSignal.AdRewardEarned -> AD_REWARD_EARNED
        IaaValueSignal.InterstitialAdImpression1 -> INTERSTITIAL_AD_IMPRESSION_1
    }
}
