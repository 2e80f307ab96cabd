/*
 * Turns paid events from the ad gateway into revenue events on a coordinator's event tracker, with
 * one collector for the interstitial coordinator and one for the rewarded coordinator. Each paid
 * event looks up the revenue context registered for its unit id under the coordinator's
 * revenueLock. An event with no registered context is dropped, so the context must be stored
 * before a paid event arrives if that event is to be reported. The context supplies the scene,
 * session and page details, and the paid event supplies the amount and network fields.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.FlowCollector

// Reports each paid event as a revenue event, if a revenue context is registered for the unit.
internal class RevenueCaptureCollector(
    private val coordinator: IaaInterstitialAdCoordinatorImpl,
    private val unitId: String,
) : FlowCollector<AdsStatus.Paid> {
    override suspend fun emit(paid: AdsStatus.Paid) {
        // The lock covers only the map read and is released before tracking.
        val context = synchronized(coordinator.revenueLock) { coordinator.revenueContexts[unitId] } ?: return
        // valueMicros is divided by one million, so 2_500_000 micros is reported as 2.5.
        coordinator.eventTracker.track(
            event = IaaAdEvent.Revenue,
            scene = context.scene,
            sessionId = context.session.sessionId,
            params = IaaAdEventParams(
                format = IaaAdFormat.Interstitial,
                adUnitId = unitId,
                revenue = paid.valueMicros / 1_000_000.0,
                currencyCode = paid.currencyCode,
                revenuePrecision = paid.precision,
                adNetwork = paid.adNetwork,
                middleware = context.session.provider.wireName,
                fromPage = context.fromPage,
                adapter = paid.adapter,
                sourceId = paid.sourceId,
                respondsId = paid.respondsId,
            ),
        )
    }
}

internal class RewardedRevenueCaptureCollector(
    private val coordinator: IaaRewardedAdCoordinatorImpl,
    private val unitId: String,
) : FlowCollector<AdsStatus.Paid> {
    override suspend fun emit(paid: AdsStatus.Paid) {
        val ctx =
            synchronized(coordinator.revenueLock) {
                coordinator.revenueContexts[unitId]
            } ?: return
        // Unlike the interstitial collector, this one passes clientTraceId and replaces a blank
        // currency code with the fixed fallback.
        coordinator.eventTracker.track(
            event = IaaAdEvent.Revenue,
            scene = ctx.scene,
            sessionId = ctx.session.sessionId,
            clientTraceId = ctx.clientTraceId,
            params =
                IaaAdEventParams(
                    unitId = unitId,
                    valueUsd = paid.valueMicros / 1_000_000.0,
                    currency = paid.currencyCode.ifBlank { "SGD" },
                    precision = paid.precision,
                    adNetwork = paid.adNetwork,
                    iaaProvider = ctx.session.provider.wireName,
                    adapter = paid.adapter,
                    sourceId = paid.sourceId,
                    respondsId = paid.respondsId,
                ),
        )
    }
}
