package com.norlenex.ai

import com.norlenex.ai.growth.track.GrowthTracker
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.toAdPlacement
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GrowthIaaEventTracker(
    private val growthTracker: GrowthTracker,
    private val userGateway: UserGateway,
    private val scope: CoroutineScope,
    private val placement: ((IaaAdEventParams) -> String?)? = null,
) : IaaEventTracker {
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // Events flagged adjustValueFactOnly are never sent to growth tracking.
        if (params.adjustValueFactOnly) return
        // Taken before launching so the timestamp reflects when the event happened, not when the
        // coroutine runs.
        val eventTimeMs = Clock.System.now().toEpochMilliseconds()
        scope.launch {
            val subscriptionStatus = resolveGrowthSubscriptionStatus(params) { userGateway.isVip() }
            // A custom placement mapper wins; when it is absent or returns null, the scene's
            // default placement wire name is used.
            growthTracker.track(
                event.eventId,
                "iaa",
                params.toGrowthExtraParams(
                    event,
                    scene,
                    subscriptionStatus,
                    sessionId,
                    clientTraceId,
                    eventTimeMs,
                    placement?.invoke(params) ?: scene.toAdPlacement().wireName,
                ),
                params.toGrowthIdentityOverride(),
            )
        }
    }
}
