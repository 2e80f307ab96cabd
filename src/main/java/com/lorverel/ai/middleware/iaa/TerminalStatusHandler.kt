/*
 * Turns one ad status into analytics events. Shared Ref holders make Fill, Impression and
 * RewardEarned go out at most once each, and this only holds when the caller passes the same Ref
 * instances for every status of one show. A later status implies the ad filled, so Impression and
 * RewardEarned first send Fill if it hasn't gone out, which keeps Fill ahead of them. The fill
 * time stored here is the base for the Impression show duration.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlin.jvm.internal.Ref

/** Tracks the Fill, Impression and RewardEarned events, each at most once, for one status. */
@Suppress("LongParameterList")
internal suspend fun handleTerminalStatus(
    loadSuccessTracked: Ref.BooleanRef,
    fillAtMs: Ref.ObjectRef<Long?>,
    coordinator: IaaRewardedAdCoordinatorImpl,
    scene: IaaScene,
    session: IaaAdSession,
    clientTraceId: String,
    loadRequestedAtMs: Ref.ObjectRef<Long?>,
    gateway: AdsActivityGateway,
    impressionTracked: Ref.BooleanRef,
    impressionAtMs: Ref.ObjectRef<Long?>,
    callShowAtMs: Long,
    rewardEarnedTracked: Ref.BooleanRef,
    status: AdsStatus,
) {
    when (status) {
        is AdsStatus.Loaded, AdsStatus.Showing -> {
            // The flag is set only after tracking, so if track throws, a later status retries
            // Fill.
            if (!loadSuccessTracked.element) {
                // Stored so a later Impression measures show time from fill.
                fillAtMs.element = coordinator.clock.nowMs()
                // loadMs is null when no request time was recorded. For example, a request at 1000
                // and a fill at 1450 give 450.
                coordinator.eventTracker.track(
                    event = IaaAdEvent.Fill,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params =
                        IaaAdEventParams(
                            unitId = session.rewardedAdUnitId,
                            loadMs = loadRequestedAtMs.element?.let { coordinator.clock.nowMs() - it },
                            iaaProvider = session.provider.wireName,
                            adNetwork = gateway.getRewardedAdNetwork(session.rewardedAdUnitId),
                        ),
                )
                loadSuccessTracked.element = true
            }
        }

        is AdsStatus.Impression -> {
            // An Impression without a prior Loaded or Showing still counts as a fill, so Fill is
            // sent first.
            if (!loadSuccessTracked.element) {
                fillAtMs.element = coordinator.clock.nowMs()
                coordinator.eventTracker.track(
                    event = IaaAdEvent.Fill,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params =
                        IaaAdEventParams(
                            unitId = session.rewardedAdUnitId,
                            loadMs = loadRequestedAtMs.element?.let { coordinator.clock.nowMs() - it },
                            iaaProvider = session.provider.wireName,
                            adNetwork = gateway.getRewardedAdNetwork(session.rewardedAdUnitId),
                        ),
                )
                loadSuccessTracked.element = true
            }
            // Example: fill at 2000 and impression at 2600 give a showMs of 600. The callShowAtMs
            // fallback applies only when Fill was marked tracked without a stored fill time.
            if (!impressionTracked.element) {
                // Set before tracking so the non-null assertion in showMs holds.
                impressionAtMs.element = coordinator.clock.nowMs()
                coordinator.eventTracker.track(
                    event = IaaAdEvent.Impression,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params =
                        IaaAdEventParams(
                            unitId = session.rewardedAdUnitId,
                            showMs = impressionAtMs.element!! - (fillAtMs.element ?: callShowAtMs),
                        ),
                )
                impressionTracked.element = true
            }
        }

        is AdsStatus.RewardEarned -> {
            // RewardEarned also implies a fill, so a missing Fill is sent first.
            if (!loadSuccessTracked.element) {
                fillAtMs.element = coordinator.clock.nowMs()
                coordinator.eventTracker.track(
                    event = IaaAdEvent.Fill,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params =
                        IaaAdEventParams(
                            unitId = session.rewardedAdUnitId,
                            loadMs = loadRequestedAtMs.element?.let { coordinator.clock.nowMs() - it },
                            iaaProvider = session.provider.wireName,
                            adNetwork = gateway.getRewardedAdNetwork(session.rewardedAdUnitId),
                        ),
                )
                loadSuccessTracked.element = true
            }
            if (!rewardEarnedTracked.element) {
                // This flag is set before tracking, so a failing track call is not retried on a
                // later RewardEarned.
                rewardEarnedTracked.element = true
                coordinator.eventTracker.track(
                    event = IaaAdEvent.RewardEarned,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params = IaaAdEventParams(unitId = session.rewardedAdUnitId),
                )
            }
        }

        else -> {
            // Other statuses are not tracked here.
        }
    }
}
