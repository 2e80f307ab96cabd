/*
 * Connects the chat page's free-limit prompts to the IAA middleware: it queries an offer from the
 * backend, preloads and shows rewarded ads through a lazily built coordinator, and loads and shows
 * interstitials directly on a provider gateway. Ad work goes through operate, which runs each
 * block in this instance's own scope under one mutex, so only one ad operation runs at a time and
 * close() cancels whatever is in flight. Three caller-supplied checks are layered: canQuery gates
 * offer queries and tracking, canUse is also needed to start ad work, and canPresent is needed on
 * top of those before anything goes on screen. A failed check throws
 * ChatLimitOfferUnavailableException, which the public methods turn into Unavailable. Rewards the
 * server has not yet confirmed are remembered by session id until refreshReward settles them.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdGateway
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdOffer
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdResult
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitPreloadResult
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaAdSession
import com.lorverel.ai.middleware.iaa.IaaAdSessionRequest
import com.lorverel.ai.middleware.iaa.IaaAdSessionStatus
import com.lorverel.ai.middleware.iaa.IaaClock
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaFactory
import com.lorverel.ai.middleware.iaa.IaaIdFactory
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaRewardedAdPreloadResult
import com.lorverel.ai.middleware.iaa.IaaRewardedAdResult
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaUserProvider
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Chat-limit bridge between the Norlenex chat page and the IAA rewarded and
 * interstitial ad flows.
 */
internal class NorlenexChatLimitAdGateway(
    internal val backend: ChatLimitAdBackend,
    gateways: () -> Map<IaaProvider, AdsActivityGateway>,
    userProvider: () -> IaaUserProvider,
    private val idFactory: IaaIdFactory,
    eventTracker: () -> IaaEventTracker,
    internal val clock: IaaClock,
    private val canQuery: () -> Boolean,
    private val canUse: () -> Boolean,
    private val canPresent: () -> Boolean = { true },
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    private val completionTimeoutMs: Long = COMPLETION_TIMEOUT_MS,
    private val onClose: () -> Unit = {},
) : IaaChatLimitAdGateway {
    // Set once by close(); once true, every ownership check fails, so later calls and checks
    // inside running ones end as Unavailable.
    @Volatile private var closed = false
    // Status watcher of the latest interstitial show, kept so the next show can cancel it before
    // starting its own.
    private var interstitialFacts: Job? = null
    // Revenue watcher of the latest interstitial show, kept for the same reason as the status
    // watcher.
    private var interstitialRevenue: Job? = null
    // SupervisorJob keeps one failed child from cancelling its siblings; close() cancels the whole
    // scope, stopping operations and watchers together.
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    // Held for the whole of each operate block, so offers, preloads, shows and refreshes never
    // overlap.
    private val mutex = Mutex()
    // Scene wire name plus a fresh trace id, e.g. "<wireName>:<traceId>", so each gateway instance
    // uses its own slot on the shared SDK gateways.
    internal val slotKey = "${IaaControllerScene.Chat.wireName}:${idFactory.newClientTraceId()}"
    // Session ids of rewarded shows that ended ServerPending; only these are accepted by
    // refreshReward. Added and removed inside operate blocks, so under the mutex; close() clears
    // it.
    private val pendingRewards = mutableSetOf<String>()
    // Resolved on first use rather than at construction.
    private val sdkGateways by lazy(gateways)
    private val resolvedUserProvider by lazy(userProvider)
    internal val resolvedEventTracker by lazy(eventTracker)

    // Exposed as a Lazy so close() can tell whether slots were ever built; each slot shares
    // slotKey and gets this gateway's usability and presentation checks as callbacks.
    internal val rewardedSlots: Lazy<Map<IaaProvider, ChatLimitRewardedSlot>> = lazy {
        sdkGateways.mapValues { (_, gateway) ->
            ChatLimitRewardedSlot(
                gateway = gateway,
                key = slotKey,
                ensureUsable = ::ensureUsable,
                ensurePresent = ::ensurePresent,
            )
        }
    }
    // Each repository wraps the backend's chat-limit backend for a single ad format.
    private val rewardedRepository by lazy {
        IaaFactory.repository(backend.chatLimitBackend(IaaAdFormat.Rewarded))
    }
    private val interstitialRepository by lazy {
        IaaFactory.repository(backend.chatLimitBackend(IaaAdFormat.Interstitial))
    }
    // Building the coordinator forces the slot map; passing scope as externalScope ties its
    // background work to close().
    private val rewardedCoordinator by lazy {
        IaaFactory.rewardedAdCoordinator(
            repository = rewardedRepository,
            rewardedGateways = rewardedSlots.value,
            userProvider = resolvedUserProvider,
            idFactory = idFactory,
            eventTracker = NorlenexChatLimitAdGatewayRewardedCoordinatorTracker(this),
            clock = clock,
            externalScope = scope,
        )
    }

    // Only ownership is required here, not canUse, so an offer can be queried while ads can't be
    // used. Ownership is checked again after the backend returns, so an offer arriving after
    // close() becomes Unavailable; cancellation is rethrown before the catch-all turns other
    // errors into Failed.
    override suspend fun queryOffer(
        extraParams: Map<String, String>,
    ): IaaChatLimitAdOffer {
        currentCoroutineContext().ensureActive()
        if (!isCurrentOwner()) return IaaChatLimitAdOffer.Unavailable
        return try {
            backend.queryChatLimitOffer(extraParams).also { ensureCurrentOwner() }
        } catch (error: CancellationException) {
            throw error
        } catch (_: ChatLimitOfferUnavailableException) {
            IaaChatLimitAdOffer.Unavailable
        } catch (error: Throwable) {
            IaaChatLimitAdOffer.Failed(error.message.orEmpty())
        }
    }

    override fun onRewardedEntryShown(isReady: Boolean) {
        trackInventory(IaaAdFormat.Rewarded, isReady)
    }

    private fun trackInventory(format: IaaAdFormat, isShow: Boolean) {
        // Needs ownership only, so inventory is still reported when ads are unusable.
        if (!isCurrentOwner()) return
        // Inventory is observational and must not interrupt the caller
        // if the app-supplied tracker rejects an event.
        runCatching {
            resolvedEventTracker.track(
                event = IaaAdEvent.Inventory,
                scene = SCENE,
                params = IaaAdEventParams(adFormat = format, isShow = isShow),
            )
        }
    }

    override suspend fun preloadRewardedAd(
        extraParams: Map<String, String>,
    ): IaaChatLimitPreloadResult {
        currentCoroutineContext().ensureActive()
        if (!isUsable()) return IaaChatLimitPreloadResult.Unavailable
        return try {
            // Runs under the mutex with usability checked before and after; an unusable state at
            // either point becomes Unavailable through the exception handler.
            operate {
                when (
                    val result = rewardedCoordinator.preloadRewardedAd(
                        scene = SCENE,
                        extraParams = extraParams,
                    )
                ) {
                    is IaaRewardedAdPreloadResult.Prepared ->
                        IaaChatLimitPreloadResult.Ready

                    is IaaRewardedAdPreloadResult.Unavailable ->
                        IaaChatLimitPreloadResult.Unavailable

                    is IaaRewardedAdPreloadResult.AdFailed ->
                        IaaChatLimitPreloadResult.Failed(result.message)
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (_: ChatLimitOfferUnavailableException) {
            IaaChatLimitPreloadResult.Unavailable
        } catch (error: Throwable) {
            IaaChatLimitPreloadResult.Failed(error.message.orEmpty())
        }
    }

    override suspend fun showRewardedAd(
        extraParams: Map<String, String>,
    ): IaaChatLimitAdResult {
        currentCoroutineContext().ensureActive()
        if (!isUsable()) return IaaChatLimitAdResult.Unavailable
        return adResult {
            // The scene status is refreshed first; canShow false, or the scene missing from the
            // answer (null), gives Unavailable without starting the coordinator.
            val sceneStatus = rewardedRepository.refreshSceneStatus(
                scenes = setOf(SCENE),
                extraParams = mapOf(SCENE to extraParams),
            ).scenes[SCENE]
            if (sceneStatus?.canShow != true) return@adResult IaaChatLimitAdResult.Unavailable
            // Checked again because the refresh suspended and ownership may have changed
            // meanwhile.
            ensureUsable()
            when (
                val result = rewardedCoordinator.showRewardedAd(
                    scene = SCENE,
                    extraParams = extraParams,
                )
            ) {
                is IaaRewardedAdResult.RewardConfirmed -> {
                    // Re-checked before crediting, so a reward finishing after close() or loss of
                    // usability is not passed to the backend.
                    ensureUsable()
                    backend.onRewardedCompleted(result.sessionResult.sessionId)
                    IaaChatLimitAdResult.RewardConfirmed
                }

                is IaaRewardedAdResult.ServerPending -> {
                    // The server has not confirmed yet; the id is remembered so later
                    // refreshReward polls are accepted.
                    pendingRewards += result.sessionId
                    IaaChatLimitAdResult.ServerPending(result.sessionId)
                }

                is IaaRewardedAdResult.Unavailable -> IaaChatLimitAdResult.Unavailable
                is IaaRewardedAdResult.AdFailed -> IaaChatLimitAdResult.Failed(
                    message = result.message,
                    code = result.code,
                )
                is IaaRewardedAdResult.ServerFailed ->
                    IaaChatLimitAdResult.Failed(result.sessionResult.failureMessage.orEmpty())
            }
        }
    }

    // Ids not recorded as pending, including ones already settled, answer Unavailable without
    // asking the repository.
    override suspend fun refreshReward(sessionId: String): IaaChatLimitAdResult = adResult {
        if (sessionId !in pendingRewards) return@adResult IaaChatLimitAdResult.Unavailable
        val session = rewardedRepository.getAdSession(sessionId)
        when (session.status) {
            IaaAdSessionStatus.Rewarded -> {
                backend.onRewardedCompleted(sessionId)
                pendingRewards -= sessionId
                IaaChatLimitAdResult.RewardConfirmed
            }
            // Still in progress: the id stays pending so the caller can poll again.
            IaaAdSessionStatus.Created,
            IaaAdSessionStatus.Rewarding -> IaaChatLimitAdResult.ServerPending(sessionId)
            else -> {
                pendingRewards -= sessionId
                IaaChatLimitAdResult.Failed(session.failureMessage.orEmpty())
            }
        }
    }

    override suspend fun showInterstitialAd(
        extraParams: Map<String, String>,
    ): IaaChatLimitAdResult {
        currentCoroutineContext().ensureActive()
        // An unusable gateway still reports the interstitial inventory as not shown.
        if (!isUsable()) {
            trackInventory(IaaAdFormat.Interstitial, isShow = false)
            return IaaChatLimitAdResult.Unavailable
        }
        // Set by displayInterstitial just before it reports inventory as shown; if the call ends
        // without reaching that point, a not-shown report is made below instead.
        var inventoryReported = false
        val result = adResult {
            val session = interstitialRepository.createAdSession(
                IaaAdSessionRequest(
                    scene = SCENE,
                    clientTraceId = idFactory.newClientTraceId(),
                    extraParams = extraParams,
                ),
            )
            ensureUsable()
            // The provider chosen by the server session picks the SDK gateway; an unknown provider
            // is a Failed result naming it.
            val sdk = sdkGateways[session.provider]
                ?: return@adResult IaaChatLimitAdResult.Failed(
                    "No gateway for provider ${session.provider}.",
                )
            val identity = resolvedUserProvider.getIdentitySnapshot()
            ensureUsable()
            // The gateway's interstitial status for this slot is reset both when display throws,
            // before the error is rethrown, and when it returns normally.
            try {
                displayInterstitial(sdk, session, identity) {
                    inventoryReported = true
                }
            } catch (error: Throwable) {
                sdk.resetInterstitialAdStatus(
                    adUnitId = session.rewardedAdUnitId,
                    slotKey = slotKey,
                )
                throw error
            }.also {
                sdk.resetInterstitialAdStatus(
                    adUnitId = session.rewardedAdUnitId,
                    slotKey = slotKey,
                )
            }
        }
        if (!inventoryReported) {
            trackInventory(IaaAdFormat.Interstitial, isShow = false)
        }
        return result
    }

    /**
     * Loads the interstitial, then shows it and waits for it to close. Revenue and the ad's status
     * are observed from before the show (UNDISPATCHED), so nothing of this show is missed; the
     * status observer reports Impression and Close and completes the wait. Each wait has its own
     * timeout; a load timeout is a NoFill with LOAD_TIMEOUT_CODE.
     */
    private suspend fun displayInterstitial(
        sdk: AdsActivityGateway,
        session: IaaAdSession,
        identity: IaaAdIdentitySnapshot,
        onInventoryShown: () -> Unit,
    ): IaaChatLimitAdResult {
        val unit = session.rewardedAdUnitId
        ensurePresent()
        // Watchers left from an earlier show are stopped, so their events can't reach this one.
        interstitialFacts?.cancel()
        interstitialRevenue?.cancel()
        // Start time for the Fill event's duration.
        val loadStartedAt = clock.nowMs()
        track(session, unit, identity, IaaAdEvent.Request)
        // A load timeout is turned into an Error so it follows the same NoFill path as a load
        // failure.
        val loadStatus = withTimeoutOrNull(LOAD_TIMEOUT_MS) {
            loadInterstitialAd(sdk, unit, this@NorlenexChatLimitAdGateway)
        } ?: AdsStatus.Error(message = "Interstitial preload timeout.", code = LOAD_TIMEOUT_CODE)
        ensureUsable()
        if (loadStatus is AdsStatus.Error) {
            track(
                session, unit, identity, IaaAdEvent.NoFill,
                IaaAdEventParams(errorCode = loadStatus.code, errorMessage = loadStatus.message),
            )
            return IaaChatLimitAdResult.Failed(message = loadStatus.message, code = loadStatus.code)
        }
        // Duration is measured from the load start, e.g. start 1_000 and now 3_500 give durationMs
        // 2_500.
        track(
            session, unit, identity, IaaAdEvent.Fill,
            IaaAdEventParams(
                durationMs = clock.nowMs() - loadStartedAt,
                adNetwork = sdk.getInterstitialAdNetwork(unit, slotKey),
                mediationPlatform = session.provider.wireName,
            ),
        )
        interstitialRevenue = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            collectInterstitialPaidRevenue(sdk, unit, this@NorlenexChatLimitAdGateway, session, identity)
        }
        // Handed to both the status watcher and the show call, so the show waits on the outcome
        // the watcher records.
        val terminal = CompletableDeferred<AdsStatus>()
        interstitialFacts = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            awaitInterstitialOutcome(
                sdk, unit, this@NorlenexChatLimitAdGateway,
                Ref.ObjectRef(), Ref.BooleanRef(), terminal, session, identity,
            )
        }
        // Presentation is re-checked after the watchers start and before the show is counted as
        // inventory.
        ensurePresent()
        onInventoryShown()
        trackInventory(IaaAdFormat.Interstitial, isShow = true)
        track(session, unit, identity, IaaAdEvent.CallShow)
        // If no outcome arrives within completionTimeoutMs, an Error with COMPLETION_TIMEOUT_CODE
        // is returned, so the timeout is also tracked as ImpressionFailed.
        val status = withTimeoutOrNull(completionTimeoutMs) {
            showInterstitialAndAwait(sdk, unit, this@NorlenexChatLimitAdGateway, terminal)
        } ?: AdsStatus.Error(message = "The inventory did not open in time.", code = COMPLETION_TIMEOUT_CODE)
        ensureUsable()
        return when (status) {
            AdsStatus.Success -> IaaChatLimitAdResult.InterstitialClosed
            is AdsStatus.Error -> {
                track(
                    session, unit, identity, IaaAdEvent.ImpressionFailed,
                    IaaAdEventParams(errorCode = status.code, errorMessage = status.message),
                )
                IaaChatLimitAdResult.Failed(message = status.message, code = status.code)
            }
            else -> IaaChatLimitAdResult.Failed(message = "Interstitial ended without a close callback.")
        }
    }

    /** Interstitial events carry the ad format, the unit and the identity captured for the show. */
    internal fun track(
        session: IaaAdSession,
        unit: String,
        identity: IaaAdIdentitySnapshot,
        event: IaaAdEvent,
        params: IaaAdEventParams = IaaAdEventParams(),
    ) {
        // copy overwrites adFormat, adUnitId and identitySnapshot, so callers' values for those
        // fields are replaced.
        resolvedEventTracker.track(
            event = event,
            scene = SCENE,
            sessionId = session.sessionId,
            clientTraceId = session.clientTraceId,
            params = params.copy(adFormat = IaaAdFormat.Interstitial, adUnitId = unit, identitySnapshot = identity),
        )
    }

    // Maps the ownership exception to Unavailable and other errors to Failed, but rethrows
    // cancellation so it still cancels the caller.
    private suspend fun adResult(
        block: suspend () -> IaaChatLimitAdResult,
    ): IaaChatLimitAdResult = try {
        operate(block)
    } catch (error: CancellationException) {
        throw error
    } catch (_: ChatLimitOfferUnavailableException) {
        IaaChatLimitAdResult.Unavailable
    } catch (error: Throwable) {
        IaaChatLimitAdResult.Failed(error.message.orEmpty())
    }

    private fun isCurrentOwner(): Boolean = !closed && canQuery()

    internal fun isUsable(): Boolean = isCurrentOwner() && canUse()

    private suspend fun ensureCurrentOwner() {
        currentCoroutineContext().ensureActive()
        if (!isCurrentOwner()) throw ChatLimitOfferUnavailableException()
    }

    internal suspend fun ensureUsable() {
        currentCoroutineContext().ensureActive()
        if (!isUsable()) throw ChatLimitOfferUnavailableException()
    }

    internal suspend fun ensurePresent() {
        ensureUsable()
        if (!canPresent()) throw ChatLimitOfferUnavailableException()
    }

    // The block runs in this instance's scope, so close() cancels it; the finally cancels it when
    // the caller stops waiting, since a coroutine in another scope would otherwise keep running.
    // Checking usability after the block discards a result produced after usability was lost.
    private suspend fun <T> operate(block: suspend () -> T): T {
        val task = scope.async {
            mutex.withLock {
                ensureUsable()
                block().also { ensureUsable() }
            }
        }
        return try {
            task.await()
        } finally {
            task.cancel()
        }
    }

    // Repeated calls return early, so onClose runs once.
    override fun close() {
        if (closed) return
        closed = true
        scope.cancel()
        // Slots are reset only if they were built, so closing never creates gateways just to reset
        // them.
        if (rewardedSlots.isInitialized()) {
            rewardedSlots.value.values.forEach { it.resetRewardedAdStatus() }
        }
        pendingRewards.clear()
        onClose()
    }

    private companion object {
        val SCENE = IaaScene.ChatFreeLimit
        /**
         * Timeouts are in milliseconds: 180_000 is three minutes for the show to finish and 40_000
         * is forty seconds for the load; each has its own error code.
         */
        const val COMPLETION_TIMEOUT_MS = 180_000L
        const val COMPLETION_TIMEOUT_CODE = -10_021
        const val LOAD_TIMEOUT_MS = 40_000L
        const val LOAD_TIMEOUT_CODE = -10_020
    }
}
