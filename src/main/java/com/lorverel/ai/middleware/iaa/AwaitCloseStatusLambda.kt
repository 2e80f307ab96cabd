/*
 * Suspends until the interstitial status flow for the session's unit id reports Success, Idle or
 * Error, and returns that status.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class AwaitCloseStatusLambda(
    private val gateway: AdsActivityGateway,
    private val session: IaaAdSession,
) : suspend (CoroutineScope) -> AdsStatus {
    /**
     * first() stops collecting at the first status that passes and throws if the flow ends before
     * one arrives.
     */
    override suspend fun invoke(scope: CoroutineScope): AdsStatus = AwaitCloseStatusFlow(
        gateway.getInterstitialAdStatusFlow(session.rewardedAdUnitId),
    ).first()
}
