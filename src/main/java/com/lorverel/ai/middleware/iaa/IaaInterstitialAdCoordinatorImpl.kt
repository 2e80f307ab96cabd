/*
 * Coordinates interstitial ads shown when a user leaves a chat page. onChatExit checks the cached
 * scene state and gateway readiness, takes one prepared ad out of the shared store, shows it
 * through that provider's gateway, waits for a terminal status and then restocks in the
 * background. Every preload call funnels into at most one running doPreload per store, which
 * refreshes scene status, creates or reuses a session, asks the gateway to load and records the
 * loaded ad with a timestamp for a 60 minute TTL. When a gateway or the app is not ready,
 * deferPreload keeps only the latest request and a single recovery job replays it once every
 * readiness signal is true. A heal loop tops the store up once a minute while in the foreground,
 * and all background work hangs off a child SupervisorJob so close stops it without cancelling the
 * caller's scope.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * [IaaInterstitialAdCoordinator] 的具体实现。
 *
 * 全屏广告（Interstitial）协调器。
 * 用户退出聊天页时检查库存并展示已预加载的广告，
 * 并在后台上报观看、补货与定时 heal。
 */
class IaaInterstitialAdCoordinatorImpl(
    private val repository: IaaRepository,
    private val interstitialGateways: Map<IaaProvider, AdsActivityGateway>,
    private val userProvider: IaaUserProvider,
    private val idFactory: IaaIdFactory,
    private val eventTracker: IaaEventTracker,
    private val clock: IaaClock,
    private val externalScope: CoroutineScope,
    preparedAdStore: IaaPreparedAdStore = IaaPreparedAdStore(),
    private val foregroundFlow: StateFlow<Boolean> = MutableStateFlow(true),
) : IaaInterstitialAdCoordinator {
    /** 共享 [IaaPreparedAdStore]：prepared 缓存、inFlight map 与 preload 锁。 */
    private val preparedAds = preparedAdStore.preparedInterstitialAds
    /**
     * The only key ever used is InterstitialPreloadKey(adUnitId = null), so at most one
     * interstitial preload runs at a time for this store; read and written only under
     * preloadMutex.
     */
    private val inFlightPreloads = preparedAdStore.inFlightInterstitialPreloads
    /**
     * Guards preparedAds and inFlightPreloads. Every method whose name ends in Locked expects the
     * caller to already hold it.
     */
    private val preloadMutex: Mutex = preparedAdStore.interstitialPreloadMutex
    /** 外部 scope 的子 SupervisorJob；[IaaInterstitialAdCoordinator.close] 仅取消本 lifetime，不取消外部 scope。 */
    private val lifetime = SupervisorJob(parent = externalScope.coroutineContext[Job])
    /** 后台工作：延迟 preload、heal、补货与收益监听都挂在此 scope。 */
    private val scope = CoroutineScope(externalScope.coroutineContext + lifetime)

    /**
     * Guards deferredPreload and recoveryJob, which are touched from caller coroutines, the
     * recovery job and the heal loop.
     */
    private val readinessLock = Any()
    /** 待办/恢复任务内部 tick，仅用于唤醒 gated signals，不属于业务状态。 */
    private val pendingChanges = MutableStateFlow(0L)
    /**
     * Emits true only when every gateway reports request readiness and the app is in the
     * foreground. The pendingChanges branch always maps to true, so it never blocks the result;
     * its job is to make combine emit again each time the tick changes. That lets the recovery
     * job's first { } re-run its predicate against a newly stored deferredPreload. The cast relies
     * on each gateway readiness flow carrying Booleans.
     */
    private val readinessSignals: Flow<Boolean> =
        combine(
            *(
                interstitialGateways.values.map { it.adRequestReadiness } +
                    foregroundFlow +
                    pendingChanges.map { true }
            ).toTypedArray(),
        ) { flags ->
            flags.all { (it as Boolean) }
        }
    /**
     * 最近一次被延迟的 preload 请求；preload 真正发起或命中已准备好的广告时清空。
     */
    private var deferredPreload: DeferredPreload? = null
    /** 恢复任务：等待 ready gate 释放后重做一次 preload。 */
    private var recoveryJob: Job? = null
    /**
     * Guards revenueContexts and revenueCollectors, which are written by onChatExit and read from
     * inside the collector coroutines.
     */
    private val revenueLock = Any()
    /** 按 adUnitId 存放的收益上下文；close() 时清空。 */
    private val revenueContexts = mutableMapOf<String, RevenueContext>()
    /**
     * Holds at most one paid-event collector per ad unit id, so repeated shows of the same unit do
     * not stack collectors.
     */
    private val revenueCollectors = mutableMapOf<String, Job>()

    /**
     * The heal loop runs in the lifetime scope, so close() ends it through cancellation.
     */
    init {
        scope.launch { runHealLoop() }
    }

    /**
     * Any call made after close() sees false, so nothing new is started. A null provider or a
     * provider with no gateway counts as ready; a missing gateway is reported later at the lookup
     * instead of being deferred forever.
     */
    private fun isReady(provider: IaaProvider?): Boolean {
        if (!lifetime.isActive) return false
        if (provider == null) return true
        return interstitialGateways[provider]?.isReadyForAdRequests ?: true
    }

    /**
     * 延迟预埋：挂到 coordinator-owned recoveryJob 上，gateway ready gate 释放后重跑一次 preload。
     */
    private suspend fun deferPreload(
        extraParams: Map<String, String>,
        provider: IaaProvider,
        session: IaaAdSession? = null,
    ) {
        // Strips the caller's Job but keeps the rest of its context, so the replayed preload runs
        // with the caller's context elements while its lifetime belongs to recoveryJob.
        if (!lifetime.isActive) return
        val requestContext = currentCoroutineContext().minusKey(Job)
        synchronized(readinessLock) {
            // A newer request replaces the older one but keeps the older session when it has none
            // of its own. For example, a heal request with no session after a doPreload deferral
            // that had a session still reuses that session.
            val mergedSession = session ?: deferredPreload?.session
            deferredPreload =
                DeferredPreload(
                    extraParams = extraParams,
                    provider = provider,
                    session = mergedSession,
                    requestContext = requestContext,
                )
            // Bumping the tick makes readinessSignals emit, so a recovery job that is already
            // waiting re-checks readiness against the new request's provider.
            pendingChanges.value += 1
            // Only one recovery job exists at a time. An active job picks up the updated
            // deferredPreload on its next pass.
            if (recoveryJob?.isActive == true) return
            recoveryJob =
                scope.launch {
                    // Each pass waits for readiness, replays the stored request and loops. Once
                    // doPreload has cleared deferredPreload, the next pass finds null and the job
                    // ends.
                    while (lifetime.isActive) {
                        readinessSignals.first { ready ->
                            ready && isReady(synchronized(readinessLock) { deferredPreload }?.provider)
                        }
                        // Null here means close() or a direct preload already consumed the
                        // request, so there is nothing left to replay.
                        val target =
                            synchronized(readinessLock) {
                                deferredPreload ?: run {
                                    recoveryJob = null
                                    null
                                }
                            } ?: return@launch
                        val inFlight =
                            preloadMutex.withLock {
                                // Waits for any preload already running so the replay does not
                                // just join it and return that older result.
                                inFlightPreloads[InterstitialPreloadKey(adUnitId = null)]
                            }
                        if (inFlight != null) {
                            try {
                                inFlight.await()
                            } catch (error: CancellationException) {
                                // Cancellation of someone else's preload only matters to this job
                                // when the coordinator itself has been closed.
                                if (!lifetime.isActive) throw error
                            }
                        }
                        // Identity comparison. If a newer request arrived while waiting, the loop
                        // starts over and checks readiness for that request's provider.
                        if (synchronized(readinessLock) { deferredPreload } !== target) {
                            continue
                        }
                        withContext(target.requestContext) {
                            preload(target.extraParams)
                        }
                    }
                }
        }
    }

    /**
     * Cancelling lifetime stops the heal loop, the recovery job, restock preloads and the revenue
     * collectors. Prepared ads stay in the shared store, and reportWatched calls already launched
     * on externalScope keep running.
     */
    override fun close() {
        lifetime.cancel()
        synchronized(readinessLock) {
            deferredPreload = null
        }
        synchronized(revenueLock) {
            revenueCollectors.values.forEach { it.cancel() }
            revenueCollectors.clear()
            revenueContexts.clear()
        }
    }

    /**
     * 用户退出聊天页时调用：
     * - 检查场景缓存与已预加载的广告
     * - 就绪则展示，结束后在后台补货
     */
    override suspend fun onChatExit(
        fromPage: IaaExitTargetPage,
        extraParams: Map<String, String>,
    ): IaaInterstitialResult {
        // The result is decided in this order: scene not showable gives Unavailable, platform not
        // ready gives NotReady with a deferred preload, no prepared ad gives NotReady, otherwise
        // the ad is shown.
        val scene = IaaScene.InterstitialChatExit
        val cached = repository.getCachedSceneState(scene)
        if (cached == null || !cached.canShow) {
            AppLogger.d("IaaCoordinator") {
                "Interstitial onChatExit Unavailable: canShow=${cached?.canShow}, reason=${cached?.reason}, watched=${cached?.watchedToday}, dailyLimit=${cached?.dailyLimit}, adUnit=${cached?.rewardedAdUnitId}, enabled=${cached?.enabled}"
            }
            eventTracker.track(IaaAdEvent.Inventory, scene, params = inventoryParams(fromPage, hasInventory = false, adUnitId = null))
            return IaaInterstitialResult.Unavailable(cached)
        }
        // A null adPlatform counts as ready here; when a deferral is still needed, Admob is used
        // as the provider.
        if (!isReady(cached.adPlatform)) {
            deferPreload(extraParams, cached.adPlatform ?: IaaProvider.Admob)
            eventTracker.track(IaaAdEvent.Inventory, scene, params = inventoryParams(fromPage, hasInventory = false, adUnitId = null))
            return IaaInterstitialResult.NotReady(cached)
        }
        // Taking the ad out of the store means a prepared ad is shown at most once, even if two
        // exits race.
        val prepared = consumePreparedAd()
            ?: return run {
                // Readiness may have dropped after the check above, which makes consumePreparedAd
                // return null even though an ad is stored. The unexpired ad is looked up so its
                // session is carried into the deferred request rather than recreated.
                val fresh = preloadMutex.withLock { findFreshPreparedAdLocked() }
                if (cached.adPlatform?.let { isReady(it) } == false) {
                    deferPreload(extraParams, cached.adPlatform!!, session = fresh?.session)
                }
                if (fresh != null && !isReady(fresh.session.provider)) {
                    deferPreload(extraParams, fresh.session.provider, session = fresh.session)
                }
                eventTracker.track(IaaAdEvent.Inventory, scene, params = inventoryParams(fromPage, hasInventory = false, adUnitId = null))
                IaaInterstitialResult.NotReady(cached)
            }
        val preparedSession = prepared.session
        eventTracker.track(
            IaaAdEvent.Inventory,
            scene,
            preparedSession.sessionId,
            params = inventoryParams(fromPage, hasInventory = true, adUnitId = preparedSession.rewardedAdUnitId),
        )
        val provider = preparedSession.provider
        // The ad was already removed from the store, so when no gateway exists for its provider
        // that ad is not returned to the store.
        val gateway = interstitialGateways[provider] ?: return IaaInterstitialResult.AdFailed("No gateway for provider $provider.")
        // Starts collecting paid events before showing, so revenue reported while the ad is on
        // screen is not missed.
        launchRevenueCapture(scene, preparedSession, fromPage)
        eventTracker.track(IaaAdEvent.CallShow, scene, preparedSession.sessionId, params = IaaAdEventParams(adFormat = IaaAdFormat.Interstitial, adUnitId = preparedSession.rewardedAdUnitId))
        gateway.showInterstitialAd(preparedSession.rewardedAdUnitId)
        // Waits up to 10 s for Impression, Success or Error. A timeout becomes a synthetic Error
        // carrying SHOW_TIMEOUT_CODE, so the Error branch below also covers it.
        val status = withTimeoutOrNull(SHOW_TIMEOUT) {
            gateway.getInterstitialAdStatusFlow(preparedSession.rewardedAdUnitId).first { it.isTerminalShowStatus() }
        } ?: AdsStatus.Error(message = "Interstitial show timeout.", code = SHOW_TIMEOUT_CODE)
        val result =
            when (status) {
                AdsStatus.Impression,
                AdsStatus.Success,
                -> {
                    eventTracker.track(IaaAdEvent.Impression, scene, preparedSession.sessionId, params = IaaAdEventParams(adFormat = IaaAdFormat.Interstitial, adUnitId = preparedSession.rewardedAdUnitId))
                    // Shown is returned only after Closed arrives or the 30 s close wait ends, so
                    // onChatExit can suspend for up to 40 s in total after the show call.
                    awaitClose(gateway, scene, preparedSession)
                    IaaInterstitialResult.Shown(preparedSession)
                }
                is AdsStatus.Error -> {
                    eventTracker.track(
                        IaaAdEvent.ImpressionFailed,
                        scene,
                        preparedSession.sessionId,
                        params = IaaAdEventParams(adFormat = IaaAdFormat.Interstitial, adUnitId = preparedSession.rewardedAdUnitId, errorCode = status.code, errorMessage = status.message),
                    )
                    IaaInterstitialResult.AdFailed(message = status.message, code = status.code)
                }
                else -> IaaInterstitialResult.AdFailed("Interstitial show ended in unexpected state: $status")
            }
        // Only a Shown result reports a watch, and it does so on externalScope so the report
        // outlives close().
        reportWatched(preparedSession, result)
        // The restock runs after every show outcome, including failures, and is cancelled by
        // close(). Cancellation is rethrown so it is not logged as a failure.
        scope.launch {
            runCatching { preload() }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    AppLogger.e("IaaCoordinator", error) { "Interstitial restock preload failed." }
                }
        }
        return result
    }

    override suspend fun preload(extraParams: Map<String, String>): IaaInterstitialPreloadResult {
        val sceneState = repository.getCachedSceneState(IaaScene.InterstitialChatExit)
        // After close(), or while the cached platform is not ready, nothing is requested. A
        // deferral is recorded only when the cached state says the scene can show.
        if (!lifetime.isActive || (sceneState != null && !isReady(sceneState.adPlatform))) {
            if (sceneState?.canShow == true) deferPreload(extraParams, sceneState.adPlatform ?: IaaProvider.Admob)
            return IaaInterstitialPreloadResult.Unavailable(sceneState)
        }
        val key = InterstitialPreloadKey(adUnitId = null)
        val mine = CompletableDeferred<IaaInterstitialPreloadResult>()
        var isOwner = false
        // Inside the lock, a stored ad that is not expiring soon short-circuits the call. Otherwise
        // the caller either joins the running preload or installs its own deferred value and
        // becomes the owner.
        val deferred =
            preloadMutex.withLock {
                val prepared = findFreshPreparedAdLocked()?.takeUnless { isExpiringSoon(it) }
                if (prepared != null) {
                    if (isReady(prepared.session.provider)) {
                        synchronized(readinessLock) { deferredPreload = null }
                        // Returns an already completed deferred value, so the await below returns
                        // at once for non-owners.
                        return@withLock CompletableDeferred<IaaInterstitialPreloadResult>(IaaInterstitialPreloadResult.Prepared(prepared.session))
                    }
                    // deferPreload does not take preloadMutex itself, so calling it while holding
                    // the lock here does not deadlock.
                    deferPreload(extraParams, prepared.session.provider, prepared.session)
                    return@withLock CompletableDeferred<IaaInterstitialPreloadResult>(IaaInterstitialPreloadResult.Unavailable(sceneState))
                }
                inFlightPreloads[key]?.takeIf { !it.isCompleted } ?: mine.also {
                    inFlightPreloads[key] = it
                    isOwner = true
                }
            }
        // A joiner gets the owner's result, or rethrows the owner's exception through
        // completeExceptionally.
        if (!isOwner) return deferred.await()
        return try {
            doPreload(extraParams).also { result -> deferred.complete(result) }
        } catch (error: Throwable) {
            deferred.completeExceptionally(error)
            throw error
        } finally {
            preloadMutex.withLock {
                // Removes the entry only if it is still this owner's, and always runs, so a failed
                // or cancelled owner never leaves a stale entry that would block later preloads.
                if (inFlightPreloads[key] === deferred) inFlightPreloads.remove(key)
            }
        }
    }

    private suspend fun doPreload(extraParams: Map<String, String>): IaaInterstitialPreloadResult {
        // Takes the pending deferred request and clears it in one step. Its session and trace id
        // are reused so a replay continues the same ad session.
        val pendingRequest = synchronized(readinessLock) {
            deferredPreload.also { deferredPreload = null }
        }
        val scene = IaaScene.InterstitialChatExit
        val clientTraceId = pendingRequest?.session?.clientTraceId ?: idFactory.newClientTraceId()
        val sceneState =
            runCatching {
                repository
                    .refreshSceneStatus(setOf(scene), mapOf(scene to extraParams))
                    .scenes[scene]
            }.getOrElse { error ->
                if (error is CancellationException) throw error
                return IaaInterstitialPreloadResult.AdFailed(error.message ?: "refreshSceneStatus failed.")
            }
        if (sceneState == null || !sceneState.canShow) {
            return IaaInterstitialPreloadResult.Unavailable(sceneState)
        }
        if (!isReady(sceneState.adPlatform)) {
            deferPreload(extraParams, sceneState.adPlatform ?: IaaProvider.Admob, session = pendingRequest?.session)
            return IaaInterstitialPreloadResult.Unavailable(sceneState)
        }
        // Another path may have stored an ad while the refresh ran, so the store is checked again
        // before a new session is created.
        val already = preloadMutex.withLock { findFreshPreparedAdLocked()?.takeUnless { isExpiringSoon(it) } }
        if (already != null) {
            if (isReady(already.session.provider)) {
                synchronized(readinessLock) { deferredPreload = null }
                return IaaInterstitialPreloadResult.Prepared(already.session)
            }
            deferPreload(extraParams, already.session.provider, already.session)
            return IaaInterstitialPreloadResult.Unavailable(sceneState)
        }
        // Reuses the deferred session when one exists. A failed session creation yields null and
        // ends the attempt as AdFailed.
        val session =
            pendingRequest?.session
                ?: createSession(scene, clientTraceId, extraParams)
                ?: return IaaInterstitialPreloadResult.AdFailed("Failed to create IAA ad session.")
        val gateway =
            interstitialGateways[session.provider] ?: return IaaInterstitialPreloadResult.AdFailed("No gateway for provider ${session.provider}.")
        // Readiness is checked again because the session's provider can differ from the scene's
        // platform and can change during the suspensions above.
        if (!isReady(session.provider) || !isReady(sceneState.adPlatform)) {
            deferPreload(extraParams, if (!isReady(session.provider)) session.provider else sceneState.adPlatform ?: IaaProvider.Admob, session = session)
            return IaaInterstitialPreloadResult.Unavailable(sceneState)
        }
        // From here on the request is actually sent, so any deferral recorded meanwhile is
        // dropped.
        synchronized(readinessLock) { deferredPreload = null }
        val requestStartedAtMs = clock.nowMs()
        eventTracker.track(
            IaaAdEvent.Request,
            scene,
            session.sessionId,
            clientTraceId,
            IaaAdEventParams(adFormat = IaaAdFormat.Interstitial, adUnitId = session.rewardedAdUnitId, isPreload = true),
        )
        gateway.prepareInterstitialAdRequest(session.rewardedAdUnitId)
        // Waits up to 40 s for Loaded or Error. A timeout becomes an Error with
        // PRELOAD_TIMEOUT_CODE and is tracked as NoFill like a real load error.
        val status =
            withTimeoutOrNull(PRELOAD_TIMEOUT) {
                gateway.getInterstitialAdStatusFlow(session.rewardedAdUnitId).first { it.isPreloadTerminalStatus() }
            } ?: AdsStatus.Error(message = "Interstitial preload timeout.", code = PRELOAD_TIMEOUT_CODE)
        if (status != AdsStatus.Loaded) {
            if (status is AdsStatus.Error) {
                eventTracker.track(
                    IaaAdEvent.NoFill,
                    scene,
                    session.sessionId,
                    clientTraceId,
                    IaaAdEventParams(
                        adFormat = IaaAdFormat.Interstitial,
                        adUnitId = session.rewardedAdUnitId,
                        retryCount = 0,
                        errorCode = status.code,
                        errorMessage = status.message,
                    ),
                )
                return IaaInterstitialPreloadResult.AdFailed(status.message, status.code)
            }
            return IaaInterstitialPreloadResult.AdFailed("Interstitial preload ended without loaded state.")
        }
        preloadMutex.withLock {
            // Keyed by ad unit id, so a second load for the same unit replaces the earlier entry
            // and its timestamp.
            preparedAds[session.rewardedAdUnitId] =
                PreparedInterstitialAd(
                    session = session,
                    preparedAtMs = clock.nowMs(),
                )
        }
        // Measured from just before the request event until after the ad was stored, so it
        // includes waiting for the lock.
        val loadingTimeMillis = clock.nowMs() - requestStartedAtMs
        val sdk = session.provider.wireName
        val adNetwork = gateway.getInterstitialAdNetwork(session.rewardedAdUnitId)
        eventTracker.track(
            IaaAdEvent.Fill,
            scene,
            session.sessionId,
            clientTraceId,
            IaaAdEventParams(
                adFormat = IaaAdFormat.Interstitial,
                adUnitId = session.rewardedAdUnitId,
                durationMs = loadingTimeMillis,
                adNetwork = adNetwork,
                mediationPlatform = sdk,
            ),
        )
        return IaaInterstitialPreloadResult.Prepared(session)
    }

    // --- Heal ---------------------------------------------------------------
    // 每 HEAL_INTERVAL_MS（且处于前台时）醒一次，根据 store 里缓存状态决定要不要 preload。
    // preload 内部共享 inFlight，保证后台 heal 与前台请求并发时只发起一次。

    private suspend fun runHealLoop() {
        // The delay comes first, so the first heal runs one minute after construction, and the
        // loop then pauses while the app is in the background.
        while (true) {
            delay(HEAL_INTERVAL_MS)
            foregroundFlow.first { it }
            runCatching { tryHeal() }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    AppLogger.e("IaaCoordinator", error) { "Interstitial heal tick failed." }
                }
        }
    }

    private suspend fun tryHeal() {
        val scene = IaaScene.InterstitialChatExit
        val sceneState = repository.getCachedSceneState(scene) ?: return
        if (!sceneState.canShow) return
        // A pending deferral already has the recovery job waiting on readiness, so heal leaves it
        // alone.
        if (synchronized(readinessLock) { deferredPreload != null }) return
        if (!isReady(sceneState.adPlatform)) {
            deferPreload(emptyMap(), sceneState.adPlatform ?: IaaProvider.Admob)
            return
        }
        val prepared = preloadMutex.withLock { findFreshPreparedAdLocked() }
        // A stored ad is refreshed only in the last 5 minutes of its 60 minute TTL; with no stored
        // ad, heal always preloads.
        if (prepared != null && !isExpiringSoon(prepared)) return
        // Makes at most three preload calls. After a failure it waits 5 s before the second call
        // and 10 s before the third, and after a third failure it waits 15 s and then returns. Any
        // result other than AdFailed ends the loop at once.
        var attempt = 0
        var result = preload()
        while (result is IaaInterstitialPreloadResult.AdFailed) {
            AppLogger.d("IaaCoordinator") { "Interstitial preload retry attempt=${attempt + 1}/$MAX_RETRY scene=${scene.value}" }
            delay(RETRY_BACKOFF_MS * (attempt + 1))
            attempt++
            if (attempt >= MAX_RETRY) return
            result = preload()
        }
    }

    /**
     * With preparedAtMs = 0 this is true from now = 3,300,000 ms, which is 60 minutes minus 5
     * minutes.
     */
    private fun isExpiringSoon(prepared: PreparedInterstitialAd): Boolean {
        val now = clock.nowMs()
        return now >= prepared.preparedAtMs + TTL_MS - TTL_REFRESH_BEFORE_MS
    }

    private fun isExpired(prepared: PreparedInterstitialAd): Boolean =
        clock.nowMs() >= prepared.preparedAtMs + TTL_MS

    /**
     * Returns the first ad in map order whose age is under TTL_MS. Expired entries are skipped but
     * stay in the map until their ad unit is loaded or consumed again.
     */
    private fun findFreshPreparedAdLocked(): PreparedInterstitialAd? {
        val now = clock.nowMs()
        return preparedAds.values.firstOrNull { now < it.preparedAtMs + TTL_MS }
    }

    private suspend fun consumePreparedAd(): PreparedInterstitialAd? =
        preloadMutex.withLock {
            // The same test as findFreshPreparedAdLocked: an ad aged exactly TTL_MS already counts
            // as expired.
            val prepared = preparedAds.values.firstOrNull { !isExpired(it) }
            val cached = repository.getCachedSceneState(IaaScene.InterstitialChatExit)
            // When the scene platform or the ad's provider is not ready, the ad stays stored and
            // null is returned, so it can still be shown later.
            if (!isReady(cached?.adPlatform) || (prepared != null && !isReady(prepared.session.provider))) return@withLock null
            prepared?.let { preparedAds.remove(it.session.rewardedAdUnitId) }
            prepared
        }

    private suspend fun createSession(
        scene: IaaScene,
        clientTraceId: String,
        extraParams: Map<String, String>,
    ): IaaAdSession? =
        runCatching {
            // Cancellation is rethrown; any other failure from the repository becomes null.
            repository.createAdSession(
                IaaAdSessionRequest(
                    scene = scene,
                    clientTraceId = clientTraceId,
                    extraParams = extraParams,
                ),
            )
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            null
        }

    private fun launchRevenueCapture(
        scene: IaaScene,
        session: IaaAdSession,
        fromPage: IaaExitTargetPage,
    ) {
        // The collector and its context are keyed by ad unit id, not by session.
        val key = session.rewardedAdUnitId
        synchronized(revenueLock) {
            // The context is overwritten on every show, so a running collector attributes later
            // paid events to the newest session and fromPage of that unit.
            revenueContexts[key] = RevenueContext(scene, session, fromPage)
            val existing = revenueCollectors[key]
            // With no gateway for the provider, no collector is started and the stored context
            // stays unused.
            if (existing?.isActive == true) return
            val gateway = interstitialGateways[session.provider] ?: return
            val job =
                scope.launch {
                    gateway.getInterstitialAdPaidEvents(key).collect { paidEvent ->
                        val context = synchronized(revenueLock) { revenueContexts[key] } ?: return@collect
                        eventTracker.track(
                            IaaAdEvent.Revenue,
                            context.scene,
                            context.session.sessionId,
                            params = IaaAdEventParams(
                                adFormat = IaaAdFormat.Interstitial,
                                adUnitId = key,
                                adRevenueUsd = paidEvent.valueMicros / MICROS_PER_UNIT,
                                currencyCode = paidEvent.currencyCode,
                                exitTargetPage = context.fromPage,
                            ),
                        )
                    }
                }
            revenueCollectors[key] = job
        }
    }

    private suspend fun awaitClose(
        gateway: AdsActivityGateway,
        scene: IaaScene,
        session: IaaAdSession,
    ) {
        // A Closed status has to arrive within 30 s. Otherwise the method returns without a Close
        // event and the show still counts as Shown.
        val closed = withTimeoutOrNull(CLOSE_TIMEOUT) {
            gateway.getInterstitialAdStatusFlow(session.rewardedAdUnitId).first { it == AdsStatus.Success }
        }
        if (closed == null) {
            return
        }
        eventTracker.track(IaaAdEvent.Close, scene, session.sessionId, params = IaaAdEventParams(adFormat = IaaAdFormat.Interstitial, adUnitId = session.rewardedAdUnitId))
    }

    private fun reportWatched(
        session: IaaAdSession,
        result: IaaInterstitialResult,
    ) {
        // Only Shown results are reported; failures and timeouts are not counted as watched.
        if (result !is IaaInterstitialResult.Shown) return
        externalScope.launch {
            runCatching {
                repository.reportWatched(IaaReportWatchedRequest(scene = session.scene, iaaId = session.sessionId))
            }.onFailure { error ->
                AppLogger.e("IaaCoordinator", error) { "reportWatched failed." }
            }
        }
    }

    /**
     * Every Inventory event carries the exit page and whether an ad was available; adUnitId is
     * null when none was.
     */
    private fun inventoryParams(
        fromPage: IaaExitTargetPage,
        hasInventory: Boolean,
        adUnitId: String?,
    ): IaaAdEventParams = IaaAdEventParams(adFormat = IaaAdFormat.Interstitial, adUnitId = adUnitId, isShow = hasInventory, exitTargetPage = fromPage)

    // --- 事件等待辅助 -------------------------------------------------------

    private fun AdsStatus.isTerminalShowStatus(): Boolean =
        this == AdsStatus.Impression || this == AdsStatus.Success || this is AdsStatus.Error

    /**
     * Preload waits end only on Loaded or Error, so show-related statuses emitted in between are
     * ignored.
     */
    private fun AdsStatus.isPreloadTerminalStatus(): Boolean =
        this == AdsStatus.Loaded || this is AdsStatus.Error

    // --- 内部数据结构 --------------------------------------------------------

    private data class DeferredPreload(
        val extraParams: Map<String, String>,
        val provider: IaaProvider,
        val session: IaaAdSession?,
        val requestContext: CoroutineContext,
    )

    /**
     * Captured per show, so revenue events can be attributed without holding on to onChatExit's
     * arguments.
     */
    private data class RevenueContext(
        val scene: IaaScene,
        val session: IaaAdSession,
        val fromPage: IaaExitTargetPage,
    )

    /**
     * The two negative codes mark the synthetic timeout errors, which sets them apart from errors
     * reported by a gateway.
     */
    private companion object {
        const val MAX_RETRY = 3
        const val MICROS_PER_UNIT = 1_000_000.0
        const val PRELOAD_TIMEOUT_CODE = -10020
        const val SHOW_TIMEOUT_CODE = -10021
        val TTL_MS = 60.minutes.inWholeMilliseconds
        val TTL_REFRESH_BEFORE_MS = 5.minutes.inWholeMilliseconds
        val HEAL_INTERVAL_MS = 1.minutes.inWholeMilliseconds
        val PRELOAD_TIMEOUT = 40.seconds
        val SHOW_TIMEOUT = 10.seconds
        val CLOSE_TIMEOUT = 30.seconds
        val RETRY_BACKOFF_MS = 5.seconds.inWholeMilliseconds
    }
}
