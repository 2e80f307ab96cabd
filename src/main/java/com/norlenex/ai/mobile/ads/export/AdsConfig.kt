/*
 * Holds ad settings; registerTestDevice defaults to useTestAds, and the interstitial unit ID
 * defaults to empty.
 */
package com.norlenex.ai.mobile.ads.export

data class AdsConfig(
    val appId: String,
    val rewardedAdUnitId: String,
    val interstitialAdUnitId: String = "",
    val useTestAds: Boolean,
    val registerTestDevice: Boolean = useTestAds
)
