package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

// Runs onStatus for every rewarded ad status and returns the first terminal one.
internal suspend fun awaitTerminalRewardedStatus(
    gateway: AdsActivityGateway,
    session: IaaAdSession,
    coordinator: IaaRewardedAdCoordinatorImpl,
    onStatus: suspend (AdsStatus) -> Unit
): AdsStatus =
    IaaRewardedAdTerminalStatusFilter(
        gateway.getRewardedAdStatusFlow(session.rewardedAdUnitId).onEach(onStatus),
        coordinator
    ).first()
