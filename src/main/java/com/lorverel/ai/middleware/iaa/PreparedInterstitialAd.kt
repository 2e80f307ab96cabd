/*
 * Pairs an interstitial IaaAdSession with preparedAtMs, a millisecond timestamp.
 */
package com.lorverel.ai.middleware.iaa

internal data class PreparedInterstitialAd(
    val session: IaaAdSession,
    val preparedAtMs: Long,
)
