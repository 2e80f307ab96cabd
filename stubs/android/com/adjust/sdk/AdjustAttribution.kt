// Stand-in for the Adjust SDK's AdjustAttribution (com.adjust.sdk, can't be had here): where the
// install came from, as the app reads it. The stand-in's installs are organic. See Adjust.kt.
package com.adjust.sdk

class AdjustAttribution(
    val network: String? = null,
    val campaign: String? = null,
    val adgroup: String? = null,
    val creative: String? = null,
    val fbInstallReferrer: String? = null,
)
