/*
 * Sits in front of the gateway's resolved event tracker and forwards every event unchanged except
 * Close. A Close event is forwarded only if a slot in gateway.rewardedSlots reports an SDK close
 * for the event's ad unit.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaScene

internal class NorlenexChatLimitAdGatewayRewardedCoordinatorTracker(
    private val gateway: NorlenexChatLimitAdGateway,
) : IaaEventTracker {
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // A close is forwarded only when some rewarded slot saw the SDK close for this ad unit.
        if (event == IaaAdEvent.Close) {
            val sessions = gateway.rewardedSlots.value.values
            // An empty slot map also drops the close; for example, with two slots and neither
            // reporting hasSdkClose for the unit, nothing is tracked.
            if (sessions.isEmpty() || sessions.none { it.hasSdkClose(params.adUnitId) }) return
        }
        gateway.resolvedEventTracker.track(
            event = event,
            scene = scene,
            sessionId = sessionId,
            clientTraceId = clientTraceId,
            params = params,
        )
    }
}
