package com.norlenex.ai.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaAdSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first

/**
 * Returns the status that stopped observation. On error or close, terminal is completed so that
 * showInterstitialAndAwait can resume.
 */
internal suspend fun awaitInterstitialOutcome(
    adsGateway: AdsActivityGateway,
    unit: String,
    gateway: NorlenexChatLimitAdGateway,
    impressionAt: Ref.ObjectRef<Long?>,
    sdkClosed: Ref.BooleanRef,
    terminal: CompletableDeferred<AdsStatus>,
    session: IaaAdSession,
    identity: IaaAdIdentitySnapshot
): AdsStatus {
    return adsGateway.getInterstitialAdStatusFlow(unit, gateway.slotKey)
        .first { status ->
        // Stop observing once the gateway is no longer usable.
        if (!gateway.isUsable()) return@first true
        when (status) {
            AdsStatus.Impression -> {
                // Only the first impression counts; its time is used for the
                // play time reported on close.
                if (impressionAt.element == null) {
                    impressionAt.element = gateway.clock.nowMs()
                    gateway.track(session, unit, identity, IaaAdEvent.Impression)
                }
            }
            AdsStatus.Success -> if (!sdkClosed.element) {
                sdkClosed.element = true
                // Null when close arrives without an impression. For example, impression at 1000
                // ms and close at 4000 ms gives 3000.
                val playTime = impressionAt.element?.let { gateway.clock.nowMs() - it }
                gateway.track(
                    session, unit, identity, IaaAdEvent.Close,
                    IaaAdEventParams(durationMs = playTime)
                )
            }
            is AdsStatus.Error -> {
                // An error releases the waiting caller and also stops observation.
                terminal.complete(status)
                return@first true
            }
            else -> Unit
        }
        // An impression arriving after close also reaches this point, so completion is still
        // reported. Returning true stops collection, so it is reported at most once.
        if (sdkClosed.element && impressionAt.element != null) {
            // Both impression and close were seen: report completion to the backend.
            gateway.backend.onInterstitialCompleted(session.sessionId)
            // complete is ignored if an earlier close already completed terminal.
            terminal.complete(AdsStatus.Success)
            return@first true
        }
        if (sdkClosed.element) {
            // Closed without an impression: end the wait with success but keep observing.
            terminal.complete(AdsStatus.Success)
        }
        false
    }
}
