/*
 * Runs one interstitial attempt for the chat-limit offer: it requests an ad, waits for a load
 * result, shows the ad and waits for a lifecycle outcome, and reports each step through the
 * gateway's event tracker. It keeps two jobs on the shared gateway, one collecting revenue and one
 * collecting lifecycle facts, and cancels any earlier job before storing a new one. The lifecycle
 * collector runs in the gateway's scope and completes a CompletableDeferred, which the show step
 * awaits under the gateway's completion timeout. The gateway's ensurePresent and ensureUsable
 * checks run before showing and after each long wait.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdResult
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaAdSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class NorlenexChatLimitAdGatewayDisplayInterstitial2(
    private val session: IaaAdSession,
    private val gateway: NorlenexChatLimitAdGateway,
    private val adsGateway: AdsActivityGateway,
    private val onInventoryShown: () -> Unit,
    private val identity: IaaAdIdentitySnapshot,
) {
    suspend operator fun invoke(scope: CoroutineScope): IaaChatLimitAdResult {
        val adUnitId = session.rewardedAdUnitId
        gateway.ensurePresent()

        // Stops a lifecycle collector that a previous closed interstitial left running, before
        // this attempt stores its own.
        gateway.interstitialFacts?.cancel()
        val loadStartedAt = gateway.clock.nowMs()
        trackEvent(
            gateway,
            session,
            adUnitId,
            identity,
            IaaAdEvent.Request,
            IaaAdEventParams(cached = false),
        )

        // The load flow is read only until its first Loaded or Error status, and intermediate
        // statuses are skipped. If neither arrives within 40 000 ms, the timeout yields null and
        // an Error with code -10020 takes its place, so a hung load is reported as NoFill like any
        // other error.
        val loadStatus = withTimeoutOrNull(40_000L) {
            adsGateway.loadInterstitial(adUnitId = adUnitId, scene = gateway.slotKey).first { status ->
                when (status) {
                    is AdsStatus.Loaded -> true
                    is AdsStatus.Error -> true
                    AdsStatus.Loading,
                    AdsStatus.ShowRequested,
                    AdsStatus.Success,
                    is AdsStatus.LogEvent,
                    -> false
                }
            }
        } ?: AdsStatus.Error(
            message = "Interstitial preload timeout.",
            code = -10020,
        )

        // Runs after the load wait and before anything is reported or returned, so its check sees
        // the state after the suspension.
        gateway.ensureUsable()
        if (loadStatus is AdsStatus.Error) {
            trackEvent(
                gateway,
                session,
                adUnitId,
                identity,
                IaaAdEvent.NoFill,
                IaaAdEventParams(
                    errorCode = loadStatus.code,
                    errorMessage = loadStatus.message,
                ),
            )
            return IaaChatLimitAdResult.Failed(
                message = loadStatus.message,
                code = loadStatus.code,
            )
        }

        // Measured from just before the Request event to after the load; for example, a start at 1
        // 000 ms and a load at 3 500 ms give 2 500.
        val elapsedMs = gateway.clock.nowMs() - loadStartedAt
        val eventNetwork = session.provider.wireName
        val interstitialAdNetwork = adsGateway.getInterstitialAdNetwork(adUnitId, gateway.slotKey)
        trackEvent(
            gateway,
            session,
            adUnitId,
            identity,
            IaaAdEvent.Fill,
            IaaAdEventParams(
                elapsedMs = elapsedMs,
                adNetwork = interstitialAdNetwork,
                network = eventNetwork,
            ),
        )

        // An UNDISPATCHED start runs the collector until it first suspends, so revenue collection
        // is under way before the show. This job is not cancelled in the finally block below and
        // runs until a later attempt replaces it.
        gateway.interstitialRevenue?.cancel()
        gateway.interstitialRevenue = gateway.scope.launch(start = CoroutineStart.UNDISPATCHED) {
            adsGateway.observeInterstitialRevenue(adUnitId, gateway.slotKey).collect { revenue ->
                trackEvent(
                    gateway,
                    session,
                    adUnitId,
                    identity,
                    IaaAdEvent.Revenue,
                    IaaAdEventParams(
                        value = revenue.valueMicros.toDouble() / 1_000_000.0,
                        currency = revenue.currencyCode,
                        adInstance = revenue.adInstanceDescription,
                        responseId = revenue.responseId,
                        creativeId = revenue.impressionCreativeIdentifier,
                        network = revenue.adNetworkSourceName,
                    ),
                )
            }
        }

        // Keeps the message from the latest Failed lifecycle so that an ImpressionFailed without
        // its own error can still give a detail.
        val failureDetailRef = Ref.ObjectRef<String?>()
        val completion = CompletableDeferred<AdsStatus>()
        val completionCommittedRef = Ref.BooleanRef()
        // Started UNDISPATCHED so that lifecycle collection is active before showInterstitial is
        // called and early callbacks are not missed.
        val completionFactsJob = gateway.scope.async(start = CoroutineStart.UNDISPATCHED) {
            adsGateway.interstitialLifecycleFacts(adUnitId, gateway.slotKey).collect { lifecycle ->
                when (lifecycle) {
                    AdsInterstitialLifecycle.AnyImpression -> {
                        completionCommittedRef.element = true
                        trackEvent(
                            gateway,
                            session,
                            adUnitId,
                            identity,
                            IaaAdEvent.AnyImpression,
                        )
                    }

                    AdsInterstitialLifecycle.Impression -> {
                        completionCommittedRef.element = true
                    }

                    AdsInterstitialLifecycle.Dismissed -> {
                        completionCommittedRef.element = true
                        // The first terminal lifecycle, Dismissed or ImpressionFailed, decides the
                        // outcome, and later ones do not change it.
                        if (!completion.isCompleted) {
                            completion.complete(AdsStatus.Success)
                        }
                    }

                    is AdsInterstitialLifecycle.ImpressionFailed -> {
                        completionCommittedRef.element = true
                        val error = lifecycle.error
                        if (!completion.isCompleted) {
                            // The message falls back from the impression error, to the last Failed
                            // message, to fixed text, and always carries code -10024.
                            val failedDetail = error?.message
                                ?: failureDetailRef.element
                                ?: "Interstitial impression failed."
                            completion.complete(
                                AdsStatus.Error(
                                    message = failedDetail,
                                    code = -10024,
                                ),
                            )
                        }
                    }

                    is AdsInterstitialLifecycle.Failed -> {
                        // Failed only records a message and does not complete the outcome, so the
                        // wait continues until a terminal lifecycle or the timeout.
                        failureDetailRef.element = lifecycle.error?.message
                    }

                    AdsInterstitialLifecycle.ClickTracked -> Unit
                }
            }
        }
        gateway.interstitialFacts = completionFactsJob
        // If the collector is cancelled or throws, the deferred fails with that cause and the
        // await below throws. If the flow ends normally with no outcome, it fails with
        // ChatLimitOfferUnavailableException. Once the deferred holds a result, these calls have
        // no effect.
        completionFactsJob.invokeOnCompletion { cause ->
            if (cause != null) {
                completion.completeExceptionally(cause)
            } else if (!completion.isCompleted) {
                completion.completeExceptionally(ChatLimitOfferUnavailableException())
            }
        }

        // Only a closed interstitial leaves the facts job running; every other exit cancels it.
        var keepFactsJob = false
        try {
            gateway.ensurePresent()
            // The callback runs before the Inventory and CallShow events and before the show
            // request.
            onInventoryShown()
            trackEvent(
                gateway,
                session,
                adUnitId,
                identity,
                IaaAdEvent.Inventory,
                IaaAdEventParams(inventoryReady = true),
            )
            trackEvent(gateway, session, adUnitId, identity, IaaAdEvent.CallShow)
            // The show request and the await share one timeout. If it expires, an Error with code
            // -10021 results and is reported as ImpressionFailed. If the deferred failed, the
            // exception leaves invoke, and the finally block still cancels the job.
            val completionStatus = withTimeoutOrNull(gateway.completionTimeoutMs) {
                adsGateway.showInterstitial(adUnitId, gateway.slotKey)
                completion.await()
            } ?: AdsStatus.Error(
                message = "Interstitial completion timeout.",
                code = -10021,
            )

            gateway.ensureUsable()
            // Success only comes from a Dismissed lifecycle, which is the one path that keeps the
            // facts job alive.
            return if (completionStatus == AdsStatus.Success) {
                keepFactsJob = true
                IaaChatLimitAdResult.InterstitialClosed
            } else if (completionStatus is AdsStatus.Error) {
                trackEvent(
                    gateway,
                    session,
                    adUnitId,
                    identity,
                    IaaAdEvent.ImpressionFailed,
                    IaaAdEventParams(
                        errorCode = completionStatus.code,
                        errorMessage = completionStatus.message,
                    ),
                )
                IaaChatLimitAdResult.Failed(
                    message = completionStatus.message,
                    code = completionStatus.code,
                )
            } else {
                IaaChatLimitAdResult.Failed(
                    message = "Interstitial ended without a close callback.",
                )
            }
        } finally {
            // On a closed interstitial the collector keeps tracking later events, such as
            // AnyImpression, until the next attempt cancels it.
            if (!keepFactsJob) {
                completionFactsJob.cancel()
            }
        }
    }

    private companion object {
        /**
         * Every event is stamped with the interstitial format, the ad unit and the identity, which
         * replace those fields in the given params, and with the gateway's fixed scene.
         */
        fun trackEvent(
            gateway: NorlenexChatLimitAdGateway,
            session: IaaAdSession,
            adUnitId: String,
            identity: IaaAdIdentitySnapshot,
            event: IaaAdEvent,
            params: IaaAdEventParams = IaaAdEventParams(),
        ) {
            gateway.eventTracker.track(
                event = event,
                scene = NorlenexChatLimitAdGateway.SCENE,
                sessionId = session.sessionId,
                clientTraceId = session.clientTraceId,
                params = params.copy(
                    adFormat = IaaAdFormat.Interstitial,
                    adUnitId = adUnitId,
                    identity = identity,
                ),
            )
        }
    }
}
