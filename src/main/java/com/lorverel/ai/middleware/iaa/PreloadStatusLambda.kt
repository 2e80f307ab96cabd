/*
 * Suspends until the interstitial status flow for the session's unit id emits a status the
 * coordinator treats as ending a preload, and returns that status.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class PreloadStatusLambda(
    private val gateway: AdsActivityGateway,
    private val session: IaaAdSession,
    private val coordinator: IaaInterstitialAdCoordinatorImpl,
) : suspend (CoroutineScope) -> AdsStatus {
    /**
     * first() stops collecting after that status and throws NoSuchElementException if the flow
     * completes before one arrives.
     */
    override suspend fun invoke(scope: CoroutineScope): AdsStatus = PreloadStatusFlow(
        gateway.getInterstitialAdStatusFlow(session.rewardedAdUnitId),
        coordinator,
    ).first()
}
