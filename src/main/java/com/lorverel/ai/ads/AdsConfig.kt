/*
 * Holds the ad IDs and test flags; registerTestDevice follows useTestAds unless given.
 */
package com.lorverel.ai.ads

data class AdsConfig(
    val appId: String,
    val rewardedAdUnitId: String,
    val interstitialAdUnitId: String = "",
    val bannerAdUnitId: String = "",
    val useTestAds: Boolean,
    val registerTestDevice: Boolean = useTestAds,
)
