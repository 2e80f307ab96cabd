package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.first

/** Next terminal preload status. */
internal suspend fun preloadStatus(
    gateway: AdsActivityGateway,
    session: IaaAdSession,
    coordinator: IaaRewardedAdCoordinatorImpl,
): AdsStatus = PreloadTerminalStatusFlow(gateway.getRewardedAdStatusFlow(session.rewardedAdUnitId), coordinator).first()
