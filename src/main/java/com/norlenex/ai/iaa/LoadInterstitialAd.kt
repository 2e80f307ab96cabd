/*
 * Starts an interstitial load request, then suspends until its result arrives.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.first

internal suspend fun loadInterstitialAd(
    adsGateway: AdsActivityGateway,
    unit: String,
    gateway: NorlenexChatLimitAdGateway
): AdsStatus {
    adsGateway.prepareInterstitialAdRequest(unit, gateway.slotKey)
    // Other statuses are skipped; the first Loaded or Error is returned.
    return adsGateway.getInterstitialAdStatusFlow(unit, gateway.slotKey)
        .first { it == AdsStatus.Loaded || it is AdsStatus.Error }
}
