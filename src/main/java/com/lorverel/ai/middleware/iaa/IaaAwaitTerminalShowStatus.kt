/*
 * Suspends until the session's interstitial status flow yields a status the coordinator treats as
 * terminal, then returns it; first() throws NoSuchElementException if the flow completes before
 * that.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus

import kotlinx.coroutines.flow.first

internal suspend fun awaitTerminalShowStatus(
    gateway: AdsActivityGateway,
    session: IaaAdSession,
    impl: IaaInterstitialAdCoordinatorImpl,
): AdsStatus =
    IaaShowStatusFilter(
        gateway.getInterstitialAdStatusFlow(session.rewardedAdUnitId),
        impl,
    ).first()
