/*
 * Holds global ad settings: a master switch plus, for each of the rewarded, interstitial and
 * banner formats, a default unit id and a sample-unit flag.
 */
package com.lorverel.ai.middleware.iaa

data class IaaRuntimeConfig(
    val enabled: Boolean = true,
    val defaultRewardedAdUnitId: String = "",
    val allowSampleAdUnits: Boolean = false,
    val defaultInterstitialAdUnitId: String = "",
    val allowSampleInterstitialAdUnits: Boolean = false,
    val defaultBannerAdUnitId: String = "",
    val allowSampleBannerAdUnits: Boolean = false
)
