/*
 * The banner coordinator's decisions, kept apart from its state: which provider a scene uses,
 * whether a callback still belongs to the current attach, when a cached attempt can be resumed,
 * when impressions, refreshes and retries may happen, and how readiness edges are read.
 */
package com.lorverel.ai.middleware.iaa

import android.view.ViewGroup
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow

/** A scene with no platform is served by AdMob, the backend's default provider. */
internal fun resolveBannerProvider(adPlatform: IaaProvider?): IaaProvider = adPlatform ?: IaaProvider.Admob

/**
 * Work started for one attach is current while no attach, detach, invalidate or close has bumped
 * the generation since, and the coordinator still holds the same container (by identity).
 */
internal fun isCurrentBannerAttach(
    currentAttachGeneration: Long,
    observationAttachGeneration: Long,
    currentContainer: ViewGroup?,
    targetContainer: ViewGroup?,
): Boolean = currentAttachGeneration == observationAttachGeneration && currentContainer === targetContainer

internal fun shouldReportRemoveAdsShown(
    hasSceneState: Boolean,
    isForeground: Boolean,
    isBannerAttachedToWindow: Boolean,
    alreadyReported: Boolean,
): Boolean = hasSceneState && isForeground && isBannerAttachedToWindow && !alreadyReported

/** Events use the active attempt's request id, else the id reserved at attach. */
internal fun resolveBannerEventRequestId(activeRequestId: String?, fallbackRequestId: String?): String? =
    activeRequestId ?: fallbackRequestId

internal fun nextBannerAttemptGeneration(attemptGeneration: Long): Long = attemptGeneration + 1

/**
 * A resumed or restored attempt reports inventory under its own request id and leaves no id
 * reserved; otherwise the inventory id is reserved for the first request.
 */
internal fun resolveBannerInitialRequestIds(
    canResumeCachedAttempt: Boolean,
    activeRequestId: String?,
    fallbackRequestId: String,
): BannerInitialRequestIds =
    if (canResumeCachedAttempt && activeRequestId != null) {
        BannerInitialRequestIds(inventoryRequestId = activeRequestId, nextRequestId = null, inventoryIsShow = true)
    } else {
        BannerInitialRequestIds(inventoryRequestId = fallbackRequestId, nextRequestId = fallbackRequestId, inventoryIsShow = true)
    }

/** The gateway's readiness: its current value first, then each change. */
internal fun AdsActivityGateway.readinessValues(): Flow<Boolean> = adRequestReadiness

internal enum class ReadinessEdgeAction { Ignore, Suspend, Resume }

internal data class ReadinessEdge(
    val previous: Pair<AdsActivityGateway, Boolean>?,
    val action: ReadinessEdgeAction,
)

/**
 * Readiness values of an observer that no longer matches the attachment are ignored and not
 * remembered. The first value is only remembered (attach checks readiness itself); after it, a
 * change to not ready suspends and a change to ready resumes.
 */
internal fun readinessAttachmentStateEdge(
    previous: Pair<AdsActivityGateway, Boolean>?,
    current: Pair<AdsActivityGateway, Boolean>,
    attachmentMatches: Boolean,
): ReadinessEdge {
    if (!attachmentMatches) return ReadinessEdge(previous, ReadinessEdgeAction.Ignore)
    val action = when {
        previous == null || previous.first !== current.first || previous.second == current.second ->
            ReadinessEdgeAction.Ignore
        current.second -> ReadinessEdgeAction.Resume
        else -> ReadinessEdgeAction.Suspend
    }
    return ReadinessEdge(current, action)
}

/** The paid observation is restarted only when its gateway (by identity) or ad unit changes. */
internal fun shouldReplaceBannerPaidObservation(
    currentGateway: AdsActivityGateway?,
    currentAdUnitId: String?,
    targetGateway: AdsActivityGateway,
    targetAdUnitId: String,
): Boolean = currentGateway !== targetGateway || currentAdUnitId != targetAdUnitId

/**
 * The active attempt is resumed when it belongs to the same gateway and ad unit, the provider
 * still holds renderable material (it reports a refresh delay) and can reuse its view.
 */
internal fun shouldResumeCachedBannerAttempt(
    hasActiveAttempt: Boolean,
    currentGateway: AdsActivityGateway?,
    currentAdUnitId: String?,
    targetGateway: AdsActivityGateway,
    targetAdUnitId: String,
    refreshDelayMs: Long?,
    hasReusableCachedView: Boolean,
): Boolean = hasActiveAttempt &&
    currentGateway === targetGateway &&
    currentAdUnitId == targetAdUnitId &&
    refreshDelayMs != null &&
    hasReusableCachedView

internal fun shouldAcceptBannerStatus(prepareCompleted: Boolean): Boolean = prepareCompleted

/** An impression that arrives before Loaded records the fill first. */
internal fun shouldEnsureBannerLoadedBeforeImpression(status: AdsStatus): Boolean = status == AdsStatus.Impression

/** After a failed AdMob refresh the stale material is not reused: the retry loads afresh. */
internal fun shouldForceBannerRefreshFailureRetry(): Boolean = true

/** AdMob refreshes its banners itself; MAX banners run with auto-refresh off and are refreshed here. */
internal fun shouldScheduleManualBannerRefresh(provider: IaaProvider): Boolean = provider == IaaProvider.AppLovinMax

internal fun canReportBannerImpression(
    isForeground: Boolean,
    isBannerAttachedToWindow: Boolean,
    isBannerShown: Boolean,
    alreadyReported: Boolean,
): Boolean = isForeground && isBannerAttachedToWindow && isBannerShown && !alreadyReported

/** A failure while showing is an impression failure; any other is a no-fill. */
internal fun bannerFailureEvent(isShowError: Boolean): IaaAdEvent =
    if (isShowError) IaaAdEvent.ImpressionFailed else IaaAdEvent.NoFill

private const val BANNER_RETRY_BACKOFF_MS = 5_000L

/** Linear backoff: 5 s before the first retry, 10 s before the second, and so on. */
internal fun bannerBackoffMs(retryCount: Int): Long = BANNER_RETRY_BACKOFF_MS * retryCount.coerceAtLeast(1)

/** On return to foreground, a slot left in Fallback restarts only if a request was interrupted. */
internal fun shouldRestartBannerFromFallback(hasAttempt: Boolean): Boolean = hasAttempt

/**
 * A MAX impression is confirmed for the active attempt only, after its fill and once, while the
 * app is in foreground and the banner is attached, shown and not empty; any signal may confirm it.
 */
internal fun shouldConfirmMaxBannerImpression(
    provider: IaaProvider,
    observedAttemptGeneration: Long,
    observedRequestId: String,
    activeAttemptGeneration: Long?,
    activeRequestId: String?,
    signal: BannerImpressionSignal,
    isForeground: Boolean,
    isBannerAttachedToWindow: Boolean,
    fillReported: Boolean,
    isBannerShown: Boolean,
    bannerWidth: Int,
    bannerHeight: Int,
    alreadyReported: Boolean,
): Boolean = provider == IaaProvider.AppLovinMax &&
    observedAttemptGeneration == activeAttemptGeneration &&
    observedRequestId == activeRequestId &&
    isForeground &&
    isBannerAttachedToWindow &&
    fillReported &&
    isBannerShown &&
    bannerWidth > 0 &&
    bannerHeight > 0 &&
    !alreadyReported
