/*
 * Forwards every paid-revenue event for the interstitial unit and slot to tracking as a Revenue
 * event. Each event is tagged with the session provider's wire name as the mediation platform.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaAdSession

internal suspend fun collectInterstitialPaidRevenue(
    adsGateway: AdsActivityGateway,
    unit: String,
    gateway: NorlenexChatLimitAdGateway,
    session: IaaAdSession,
    identity: IaaAdIdentitySnapshot
) {
    // collect returns only when the flow completes, so this call suspends until then. Dividing
    // micros by 1_000_000.0 keeps the fraction: 2_500 becomes 0.0025.
    adsGateway.getInterstitialAdPaidEvents(unit, gateway.slotKey).collect { paid ->
        gateway.track(
            session, unit, identity, IaaAdEvent.Revenue,
            IaaAdEventParams(
                adRevenueUsd = paid.valueMicros / 1_000_000.0,
                currencyCode = paid.currencyCode,
                precision = paid.precision,
                adNetwork = paid.adNetwork,
                mediationPlatform = session.provider.wireName,
                adapter = paid.adapter,
                sourceId = paid.sourceId,
                respondsId = paid.respondsId
            )
        )
    }
}
