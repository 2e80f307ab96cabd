/*
 * Settings and round counters of the test ad mode; revision rises with each settings change.
 */
package com.norlenex.ai.compose.iaa.chatlimit

data class ChatLimitAdTestState(
    val enabled: Boolean = false,
    val roundsPerAd: Int = 10,
    val adType: ChatLimitTestAdType = ChatLimitTestAdType.Rewarded,
    val sentRounds: Int = 0,
    val roundsSinceAd: Int = 0,
    val revision: Long = 0,
)
