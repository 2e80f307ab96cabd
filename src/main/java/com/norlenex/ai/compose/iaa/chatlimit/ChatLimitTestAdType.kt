package com.norlenex.ai.compose.iaa.chatlimit

/**
 * Each test ad kind carries the ad unit id string used to load it.
 */
enum class ChatLimitTestAdType(val adUnitId: String) {
    Rewarded("ca-app-pub-0000000000000000/0000000001"),
    Interstitial("ca-app-pub-0000000000000000/0000000002"),
}
