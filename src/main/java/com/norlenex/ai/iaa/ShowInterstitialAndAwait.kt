/*
 * Shows the interstitial, then suspends until terminal is completed and returns that status.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.CompletableDeferred

internal suspend fun showInterstitialAndAwait(
    adsGateway: AdsActivityGateway,
    unit: String,
    gateway: NorlenexChatLimitAdGateway,
    terminal: CompletableDeferred<AdsStatus>
): AdsStatus {
    adsGateway.showInterstitialAd(unit, gateway.slotKey)
    // awaitInterstitialOutcome completes terminal with Success or an Error.
    return terminal.await()
}
