/*
 * Coordinates rewarded ads from preload through display to server-side reward confirmation. A
 * preload either reuses an unexpired ad from a pool keyed by ad unit id or becomes the single
 * in-flight owner for its scene; concurrent callers join that owner's deferred result. When a
 * provider's gateway is not ready, the request is recorded per scene, and a background recovery
 * coroutine waits on the combined readiness signals before replaying it. A show consumes a pooled
 * ad, waits for an in-flight preload, or creates its own session. It then tracks analytics events
 * while waiting for a terminal SDK status and polls the server for the reward. The pool and
 * in-flight maps are guarded by preloadMutex, deferred entries by readinessLock, and revenue state
 * by revenueLock. Cancelling lifetime in close makes every readiness check fail.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsServerSideVerificationModel
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.ranges.coerceAtLeast
import kotlin.time.Duration.Companion.seconds

/**
 * 激励广告预加载、展示与奖励确认的业务实现。
 *
 * ## 显示流程
 * 1. 优先消费已预加载的广告；否则调用 [repository] 刷新场景库存并创建服务端广告会话。
 * 2. 使用 [userProvider] 的用户标识构造 [AdsServerSideVerificationModel]。
 * 3. 通过对应 [AdsActivityGateway] 展示激励广告。
 * 4. 映射平台回调：
 *    - [AdsStatus.Success] -> [IaaAdEvent.RewardEarned] 与 [IaaAdEvent.Close]，然后向服务端轮询奖励确认。
 *    - [AdsStatus.Error] -> 区分 [IaaAdEvent.Close] / [IaaAdEvent.ImpressionFailed] / [IaaAdEvent.NoFill]。
 *    - 其他 -> [IaaRewardedAdResult.AdFailed]。
 *    - 无回调（超时） -> [IaaRewardedAdResult.AdFailed]。
 *
 * ## 延迟预加载
 * 广告源未就绪时不立即请求 SDK，而是记录延迟预加载，待就绪后由后台恢复协程重新发起。
 *
 * ## 奖励确认
 * 服务端确认按 [REWARD_CONFIRMATION_POLL_DELAYS_MS] 的固定间隔轮询。
 */
internal class IaaRewardedAdCoordinatorImpl(
    private val repository: IaaRepository,
    private val rewardedGateways: Map<IaaProvider, AdsActivityGateway>,
    private val userProvider: IaaUserProvider,
    private val idFactory: IaaIdFactory,
    private val eventTracker: IaaEventTracker,
    private val clock: IaaClock,
    private val externalScope: CoroutineScope,
    // 预加载广告池与 in-flight 预加载的共享存储；默认创建全新实例。
    preparedAdStore: IaaPreparedAdStore = IaaPreparedAdStore(),
) : IaaRewardedAdCoordinator {

    // ── 广告预加载协调状态 ──

    /** 已预加载、尚未消费的激励广告池。key = adUnitId。 */
    private val preparedRewardedAds = preparedAdStore.preparedRewardedAds

    /** 正在进行的预加载，key = [PreloadKey]。用于 show 前等待 preload 完成。 */
    private val inFlightPreloads = preparedAdStore.inFlightPreloads

    /** 保护 [preparedRewardedAds] 和 [inFlightPreloads] 的互斥锁，防止并发操作。 */
    private val preloadMutex = preparedAdStore.preloadMutex

    // ── 广告活动作用域 ──

    /**
     * 广告协调器作用域，用于延迟预加载恢复与收益采集。
     *
     * 派生自 [externalScope]，但带独立的 [SupervisorJob]，
     * 使 [close] 可单独取消广告活动而不取消父作用域。
     */
    private val lifetime = SupervisorJob(externalScope.coroutineContext[Job])
    /**
     * Coroutines launched here are children of lifetime, so cancelling lifetime stops recovery
     * loops and revenue collectors without touching the job of externalScope.
     */
    private val scope = CoroutineScope(externalScope.coroutineContext + lifetime)

    // ── 广告源就绪状态（合并所有激励 gateway 的就绪度） ──

    /**
     * 延迟预加载状态。
     *
     * 当 show/preload 触发预加载时，若广告源未就绪，
     * 不立即发起 SDK 预加载，而是记录状态。待广告源就绪后由恢复协程真正执行预加载。
     */
    private val readinessLock = Any()
    /**
     * Holds at most one pending preload per scene, guarded by readinessLock; a later deferPreload
     * for the same scene overwrites the earlier entry.
     */
    private val deferredPreloads = mutableMapOf<IaaScene, DeferredPreload>()
    /**
     * Holds one recovery coroutine per scene; deferPreload launches a new one only when the stored
     * job is missing or no longer active.
     */
    private val recoveryJobs = mutableMapOf<IaaScene, Job>()

    /** 用于触发 combine 重新评估广告源就绪状态。 */
    private val pendingChanges = MutableStateFlow(0L)

    /**
     * 合并所有激励 gateway 的 adRequestReadiness + 内部变更信号的就绪 Flow。
     *
     * 当任意 gateway 的就绪度变化，或内部记录了新的延迟预加载时，
     * combine 重新发射，恢复协程据此重新评估。
     */
    private val readinessSignals: Flow<Boolean> =
        combine(
            rewardedGateways.values.map { it.adRequestReadiness } +
                pendingChanges.map { true },
        ) { true }

    // ── 公开状态暴露 ──

    /** 各场景最近一次预加载结果。UI 层可监听此 Flow 动态调整入口展示。 */
    private val mutablePreloadResults = MutableStateFlow<Map<IaaScene, IaaRewardedAdPreloadResult>>(emptyMap())
    /**
     * publish merges results per scene, so each scene always shows only its latest outcome;
     * callers that join an in-flight preload do not publish again.
     */
    override val preloadResults: StateFlow<Map<IaaScene, IaaRewardedAdPreloadResult>> =
        mutablePreloadResults.asStateFlow()

    /** Channel-scoped revenue collector 运行态。展示结果先返回，收益在独立作用域后台采集。 */
    private val revenueLock = Any()
    /**
     * Holds, per ad unit id, the attribution context of the most recent show; the collector reads
     * it on every impression.
     */
    private val revenueContexts = mutableMapOf<String, RevenueContext>()
    /**
     * Holds one long-lived impression collector per ad unit id, reused across shows of the same
     * unit.
     */
    private val revenueCollectors = mutableMapOf<String, Job>()

    /**
     * Cancelling lifetime first makes isReady false and makes deferPreload return early, so no new
     * deferred entry or recovery job can be recorded after the maps are cleared.
     */
    override fun close() {
        lifetime.cancel()
        synchronized(readinessLock) {
            deferredPreloads.clear()
        }
        synchronized(revenueLock) {
            revenueCollectors.clear()
            revenueContexts.clear()
        }
    }

    /**
     * 检查广告源是否就绪可用。
     *
     * 协调器关闭后始终不可用；provider 为空或没有对应 gateway 时视为就绪，
     * 否则以 [AdsActivityGateway.isReadyForAdRequests] 为准。
     */
    private fun isReady(provider: IaaProvider?): Boolean {
        // Once closed, every provider reports not ready, which sends both preload and show into
        // their Unavailable branches.
        if (!lifetime.isActive) return false
        if (provider == null) return true
        // A provider with no registered gateway counts as ready here; the missing gateway surfaces
        // later as AdFailed when the gateway is looked up.
        val gateway = rewardedGateways[provider] ?: return true
        return gateway.isReadyForAdRequests
    }

    /**
     * Returns its argument so that callers can publish and return in a single expression.
     */
    private fun publish(scene: IaaScene, result: IaaRewardedAdPreloadResult): IaaRewardedAdPreloadResult {
        mutablePreloadResults.update { it + (scene to result) }
        return result
    }

    /** 记录待预加载场景，并确保后台恢复协程正在等待广告源就绪后发起 SDK 预加载。 */
    private suspend fun deferPreload(
        scene: IaaScene,
        extraParams: Map<String, String>,
        provider: IaaProvider,
        session: IaaAdSession? = null,
    ) {
        // After close, nothing is recorded and no recovery job is launched.
        if (!lifetime.isActive) return
        // The Job is removed from the captured context, so the replayed preload runs with the
        // caller's other context elements but under the recovery coroutine's job; cancelling the
        // original caller does not cancel the replay.
        val context = currentCoroutineContext().minusKey(Job)
        synchronized(readinessLock) {
            // The latest extraParams and provider replace the older ones, but a null session falls
            // back to the previously recorded session, so the trace id survives repeated
            // deferrals.
            deferredPreloads[scene] = DeferredPreload(
                extraParams = extraParams,
                provider = provider,
                session = session ?: deferredPreloads[scene]?.session,
                requestContext = context,
            )
            // Bumping the counter makes the combined readiness flow emit again, so a waiting
            // recovery loop re-evaluates against the new provider even if no gateway readiness
            // changed.
            pendingChanges.value = pendingChanges.value + 1
            // An active recovery job already reads deferredPreloads[scene] on each pass, so it
            // picks up the entry that was just overwritten.
            if (recoveryJobs[scene]?.isActive == true) return

            // launch does not suspend, so the job is registered in recoveryJobs before the monitor
            // is released; this keeps a concurrent call from starting a second loop.
            recoveryJobs[scene] = scope.launch {
                while (lifetime.isActive) {
                    // Suspends until the scene's entry is gone or its provider becomes ready; the
                    // predicate rereads the map on every readiness emission.
                    readinessSignals.first {
                        val pending = synchronized(readinessLock) { deferredPreloads[scene] }
                        pending == null || isReady(pending.provider)
                    }
                    // If the entry was consumed meanwhile, for example by a direct preload, the
                    // loop ends and unregisters itself, so a later deferPreload launches a new one.
                    val deferred =
                        synchronized(readinessLock) {
                            deferredPreloads[scene] ?: run {
                                recoveryJobs.remove(scene)
                                null
                            }
                        } ?: return@launch
                    // Waiting for the scene's in-flight preload avoids starting a second preload
                    // alongside it; that preload may also consume the deferred entry itself.
                    val inFlight = preloadMutex.withLock { inFlightPreloads[PreloadKey(scene)] }
                    if (inFlight != null) {
                        try {
                            inFlight.await()
                        } catch (error: CancellationException) {
                            // While the coordinator is alive, a cancelled in-flight preload only
                            // counts as finished; cancellation is rethrown only once lifetime is
                            // cancelled.
                            if (!lifetime.isActive) throw error
                        }
                    }
                    // The identity check skips the replay if another caller replaced or removed
                    // the entry during the wait; the loop then waits again on the newer entry or
                    // exits when no entry remains.
                    val current = synchronized(readinessLock) { deferredPreloads[scene] }
                    if (current === deferred) {
                        // The full preload path removes the entry in doPreloadRewardedAd. On the
                        // next pass the readiness predicate sees null and the loop returns, unless
                        // the preload deferred itself again.
                        withContext(deferred.requestContext) { preloadRewardedAd(scene, deferred.extraParams) }
                    }
                }
            }
        }
    }

    // ── 激励广告预加载 ───────────────────────────────

    override suspend fun preloadRewardedAd(
        scene: IaaScene,
        extraParams: Map<String, String>,
    ): IaaRewardedAdPreloadResult {
        // Reads the cached scene state without any network call, so an unready provider is
        // detected before any work starts.
        val cachedSceneState = repository.getCachedSceneState(scene)
        // A closed coordinator or a cached platform that is not ready yields Unavailable with the
        // cached state. A null cached state on a live coordinator falls through to the full path.
        if (!lifetime.isActive ||
            (cachedSceneState != null && !isReady(cachedSceneState.adPlatform))
        ) {
            // 广告源未就绪：记录延迟预加载，待就绪后由恢复协程重新请求。
            if (cachedSceneState?.canShow == true) {
                // Only scenes whose cached state allows showing are queued for replay; a null
                // adPlatform falls back to a fixed default provider.
                deferPreload(scene, extraParams, cachedSceneState.adPlatform ?: IaaProvider.Admob)
            }
            return publish(scene, IaaRewardedAdPreloadResult.Unavailable(cachedSceneState))
        }

        // One key per scene, so all concurrent preloads of a scene share a single owner.
        val key = PreloadKey(scene)
        // Created up front, but stored only if this caller becomes the owner.
        val deferred = CompletableDeferred<IaaRewardedAdPreloadResult>()
        var isOwner = false
        var isJoiner = false
        // Under the mutex there are three outcomes. An unexpired pooled ad with a ready provider
        // gives an already-completed Prepared. A pooled ad with an unready provider is deferred
        // and gives Unavailable. Otherwise the caller joins an unfinished in-flight preload or
        // registers its own.
        val existingIfJoiner = preloadMutex.withLock {
            val adUnitId = cachedRewardedAdUnitId(scene)
            val prepared = adUnitId?.let { findPreparedRewardedAdLocked(it) }
            when {
                adUnitId != null && prepared != null -> {
                    if (isReady(prepared.session.provider)) {
                        // The pooled ad already satisfies the scene, so any pending replay is
                        // dropped, and the recovery loop exits on its next check.
                        synchronized(readinessLock) { deferredPreloads.remove(scene) }
                        CompletableDeferred(IaaRewardedAdPreloadResult.Prepared(prepared.session))
                    } else {
                        deferPreload(scene, extraParams, prepared.session.provider, prepared.session)
                        CompletableDeferred(IaaRewardedAdPreloadResult.Unavailable(cachedSceneState))
                    }
                }
                else -> {
                    val existing = inFlightPreloads[key]
                    // A completed deferred left in the map counts as stale, so this caller
                    // replaces it and becomes the new owner.
                    if (existing != null && !existing.isCompleted) {
                        isJoiner = true
                        AppLogger.d("IaaCoordinator") {
                            "Join in-flight rewarded ad preload. scene=${scene.value}"
                        }
                        existing
                    } else {
                        isOwner = true
                        inFlightPreloads[key] = deferred
                        deferred
                    }
                }
            }
        }

        // The owner runs the real preload outside the mutex, so other callers can join while it is
        // running.
        if (isOwner) {
            try {
                val result = doPreloadRewardedAd(scene, extraParams)
                publish(scene, result)
                // Completing the deferred wakes joiners and any show waiting in
                // consumePreparedOrAwaitInFlightPreload with the same result.
                deferred.complete(result)
                return result
            } catch (error: Throwable) {
                // Joiners and waiting shows receive the same exception from await.
                deferred.completeExceptionally(error)
                throw error
            } finally {
                // The entry is removed only if it is still this owner's deferred, so a newer
                // owner's registration is never removed.
                preloadMutex.withLock {
                    if (inFlightPreloads[key] === deferred) {
                        inFlightPreloads.remove(key)
                    }
                }
            }
        }

        // For the short-circuit outcomes the deferred is already complete, so await returns at
        // once; a joiner suspends here until the owner finishes.
        val existingResult = existingIfJoiner.await()
        // Joiners skip publishing because the owner already published the same result;
        // short-circuit results are published here.
        return if (isJoiner) existingResult else publish(scene, existingResult)
    }

    private suspend fun doPreloadRewardedAd(
        scene: IaaScene,
        extraParams: Map<String, String>,
    ): IaaRewardedAdPreloadResult {
        // 消费 deferred pre-load（代表本次请求），session 已创建可复用保留 trace
        val deferred = synchronized(readinessLock) { deferredPreloads.remove(scene) }
        // Reusing the deferred session's trace id keeps the events from before and after a
        // deferral under one trace.
        val clientTraceId = deferred?.session?.clientTraceId ?: idFactory.newClientTraceId()

        // Cancellation is rethrown so that coroutine cancellation propagates. Any other failure
        // becomes AdFailed with its message, and a scene missing from the response becomes
        // Unavailable(null).
        val sceneState = runCatching {
            repository.refreshSceneStatus(setOf(scene), withExtraParams(scene, extraParams)).scenes[scene]
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            return IaaRewardedAdPreloadResult.AdFailed(error.message ?: "refreshSceneStatus failed.")
        } ?: return IaaRewardedAdPreloadResult.Unavailable(null)

        // The server refused the scene, so no ad is requested.
        if (!sceneState.canShow) return IaaRewardedAdPreloadResult.Unavailable(sceneState)
        // The deferred entry was removed at the start of this call, so it is recorded again
        // together with its session to avoid losing that session.
        if (!isReady(sceneState.adPlatform)) {
            deferPreload(scene, extraParams, sceneState.adPlatform ?: IaaProvider.Admob, deferred?.session)
            return IaaRewardedAdPreloadResult.Unavailable(sceneState)
        }

        // Checks the pool under the refreshed ad unit id, so a second ad is not loaded while an
        // unexpired one is already held for that unit.
        sceneState.rewardedAdUnitId
            ?.takeIf { it.isNotEmpty() }
            ?.let { adUnitId ->
                val prepared = preloadMutex.withLock { findPreparedRewardedAdLocked(adUnitId) }
                if (prepared != null) {
                    if (isReady(prepared.session.provider)) {
                        synchronized(readinessLock) { deferredPreloads.remove(scene) }
                        return IaaRewardedAdPreloadResult.Prepared(prepared.session)
                    }
                    deferPreload(scene, extraParams, prepared.session.provider, prepared.session)
                    return IaaRewardedAdPreloadResult.Unavailable(sceneState)
                }
            }

        // 快速消费 deferred session 可能已因 deferral 过期，此处重新检查
        val session = deferred?.session?.takeIf { it.expiresAtMs > clock.nowMs() }
            ?: createSession(scene, clientTraceId, extraParams)
            ?: return IaaRewardedAdPreloadResult.AdFailed("Failed to create IAA ad session.")
        // The user id falls back to an empty string, and the session's custom data is passed to
        // the gateway for server-side verification.
        val model = AdsServerSideVerificationModel(
            userId = userProvider.getUserId().orEmpty(),
            customData = session.ssvCustomData,
        )

        // The refresh and the session creation above both suspend, so readiness is checked again
        // right before the SDK request.
        if (!isReady(session.provider) || !isReady(sceneState.adPlatform)) {
            // The session's provider is named when it is the one not ready; otherwise the scene
            // platform is the blocker.
            val provider =
                if (!isReady(session.provider)) session.provider else (sceneState.adPlatform ?: IaaProvider.Admob)
            deferPreload(scene, extraParams, provider, session)
            return IaaRewardedAdPreloadResult.Unavailable(sceneState)
        }

        // 以上就绪验证通过且 session 可用 — 当前请求路径，清除 deferred pre-load 防止恢复触发重复处理
        synchronized(readinessLock) { deferredPreloads.remove(scene) }

        // ── 开始请求 (Request) ──
        val requestStartedAt = clock.nowMs()
        // preloadApi=true marks a background preload request; a request made during a show is
        // tracked with false.
        eventTracker.track(
            event = IaaAdEvent.Request,
            scene = scene,
            sessionId = session.sessionId,
            clientTraceId = clientTraceId,
            params = IaaAdEventParams(adUnitId = session.rewardedAdUnitId, isPreload = true),
        )

        // A missing gateway is reported only after the Request event has already been tracked.
        val gateway = rewardedGateways[session.provider] ?: return IaaRewardedAdPreloadResult.AdFailed(
            "No gateway for provider ${session.provider}.",
        )
        // Starts the SDK load; its outcome is observed on the unit's status flow below.
        gateway.prepareSingleRewardedAdRequest(verificationModel = model, adUnitId = session.rewardedAdUnitId)

        // Waits up to 40 seconds for Loaded or any Error. A timeout becomes an Error carrying
        // AD_PRELOAD_TIMEOUT_CODE, which takes the NoFill branch.
        val preloadStatus = withTimeoutOrNull(40.seconds) {
            gateway.getRewardedAdStatusFlow(session.rewardedAdUnitId)
                .first(::isPreloadTerminalStatus)
        } ?: AdsStatus.Error("Rewarded ad preload timeout.", AD_PRELOAD_TIMEOUT_CODE)

        // Loaded puts the ad in the pool and returns Prepared; an Error tracks NoFill and returns
        // AdFailed.
        when (preloadStatus) {
            AdsStatus.Loaded -> {
                // Storing under the mutex makes the ad visible to consumePreparedRewardedAdLocked;
                // preparedAtMs later gives the load-to-show time.
                preloadMutex.withLock {
                    preparedRewardedAds[session.rewardedAdUnitId] =
                        PreparedRewardedAd(session = session, preparedAtMs = clock.nowMs())
                }
                // ── 广告回填 (Fill) ──
                val elapsed = clock.nowMs() - requestStartedAt
                // For example, a request started at 1_000 ms and loaded at 3_500 ms gives
                // elapsedMs 2_500.
                eventTracker.track(
                    event = IaaAdEvent.Fill,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params = IaaAdEventParams(
                        adUnitId = session.rewardedAdUnitId,
                        durationMs = elapsed,
                        adNetwork = gateway.getRewardedAdNetwork(session.rewardedAdUnitId),
                        mediationPlatform = session.provider.wireName,
                    ),
                )
                return IaaRewardedAdPreloadResult.Prepared(session)
            }

            is AdsStatus.Error -> {
                // ── 无广告回填 (NoFill) ──
                eventTracker.track(
                    event = IaaAdEvent.NoFill,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params = IaaAdEventParams(
                        adUnitId = session.rewardedAdUnitId,
                        errorCode = preloadStatus.code,
                        errorMessage = preloadStatus.message,
                    ),
                )
                // The status code is passed through, so a timeout reaches the caller as
                // AD_PRELOAD_TIMEOUT_CODE.
                return IaaRewardedAdPreloadResult.AdFailed(
                    message = preloadStatus.message,
                    code = preloadStatus.code,
                )
            }

            else -> return IaaRewardedAdPreloadResult.AdFailed("Rewarded ad preload ended without loaded state.")
        }
    }

    /**
     * 执行激励广告展示。
     *
     * 观看时长从观察到广告开始展示起计算。
     */
    override suspend fun showRewardedAd(
        scene: IaaScene,
        extraParams: Map<String, String>,
    ): IaaRewardedAdResult {
        // 广告源未就绪时不消费预加载广告；恢复由后台恢复协程负责。
        val cachedSceneState = repository.getCachedSceneState(scene)
        // prepared is either the consumed pool ad or null; every unavailable case returns before
        // the show starts.
        val prepared = if (!lifetime.isActive ||
            (cachedSceneState != null && !isReady(cachedSceneState.adPlatform))
        ) {
            // A replay is queued only when the cached state allows showing the scene.
            if (cachedSceneState?.canShow == true) {
                deferPreload(scene, extraParams, cachedSceneState.adPlatform ?: IaaProvider.Admob)
            }
            return IaaRewardedAdResult.Unavailable(cachedSceneState)
        } else {
            // 已缓存的预加载广告所属广告源未就绪时转为延迟预加载；否则消费预加载广告池
            val cachedPrepared = preloadMutex.withLock {
                // Uses the cached unit id only; a scene with no cached state finds no pooled ad
                // here.
                val adUnitId = cachedRewardedAdUnitId(scene)
                adUnitId?.let { findPreparedRewardedAdLocked(it) }
            }
            // A pooled ad whose provider is not ready stays in the pool, because lookup removes
            // only expired ads, and the scene is deferred with that ad's session.
            if (cachedPrepared != null && !isReady(cachedPrepared.session.provider)) {
                deferPreload(scene, extraParams, cachedPrepared.session.provider, cachedPrepared.session)
                return IaaRewardedAdResult.Unavailable(cachedSceneState)
            }
            // Returns a pooled ad, possibly after waiting for the scene's in-flight preload; null
            // means the show must create its own session.
            consumePreparedOrAwaitInFlightPreload(scene)
        }

        // 优先使用预加载产生的 trace id。
        val clientTraceId = prepared?.session?.clientTraceId ?: idFactory.newClientTraceId()

        // ── 用户点击广告入口 (EntryClicked) ──
        eventTracker.track(
            event = IaaAdEvent.EntryClicked,
            scene = scene,
            sessionId = prepared?.session?.sessionId,
            clientTraceId = clientTraceId,
        )

        // 复用预加载的 session 或自行创建。
        var requestStartedAt: Long? = null
        // Without a prepared ad, the scene is refreshed and a session is created, all under the
        // trace id already used for EntryClicked.
        val session = prepared?.session ?: run {
            val sceneState = runCatching {
                repository.refreshSceneStatus(setOf(scene), withExtraParams(scene, extraParams)).scenes[scene]
            }.getOrElse { error ->
                if (error is CancellationException) throw error
                // Cancellation is rethrown; any other refresh failure ends the show as AdFailed.
                return IaaRewardedAdResult.AdFailed(error.message ?: "refreshSceneStatus failed.")
            }
            if (sceneState?.canShow != true) {
                // A missing scene and a refused scene both end as Unavailable.
                return IaaRewardedAdResult.Unavailable(sceneState)
            }
            // No session is created while the platform is not ready; the scene is queued for
            // replay instead.
            if (!isReady(sceneState.adPlatform)) {
                deferPreload(scene, extraParams, sceneState.adPlatform ?: IaaProvider.Admob)
                return IaaRewardedAdResult.Unavailable(sceneState)
            }

            // A null session, meaning creation failed, ends the show as AdFailed.
            createSession(scene, clientTraceId, extraParams)
                ?: return IaaRewardedAdResult.AdFailed("Failed to create IAA ad session.")
        }

        // By this point a prepared ad has already been removed from the pool by
        // consumePreparedRewardedAdLocked.
        val gateway = rewardedGateways[session.provider]
            ?: return IaaRewardedAdResult.AdFailed("No gateway for provider ${session.provider}.")

        // The same verification model shape as in preload: an empty user id when none is known,
        // plus the session's custom data.
        val sessionModel = AdsServerSideVerificationModel(
            userId = userProvider.getUserId().orEmpty(),
            customData = session.ssvCustomData,
        )
        // The prepared ad was taken out of the pool while being consumed, so it is put back for a
        // later attempt.
        if (!isReady(session.provider)) {
            // 广告源未就绪：归还预加载广告并延迟预加载
            if (prepared != null) {
                preloadMutex.withLock { preparedRewardedAds[session.rewardedAdUnitId] = prepared }
            }
            deferPreload(scene, extraParams, session.provider, session)
            return IaaRewardedAdResult.Unavailable(repository.getCachedSceneState(scene))
        }
        // Under the mutex, the ad is either removed from the pool for this show or returned to it,
        // so no other caller sees a half-finished handoff.
        val canShow = preloadMutex.withLock {
            if (isReady(session.provider) && isReady(repository.getCachedSceneState(scene)?.adPlatform)) {
                preparedRewardedAds.remove(session.rewardedAdUnitId)
                true
            } else {
                if (prepared != null) {
                    preparedRewardedAds[session.rewardedAdUnitId] = prepared
                }
                false
            }
        }
        // The deferred provider is chosen the same way as in doPreloadRewardedAd.
        if (!canShow) {
            val sceneState = repository.getCachedSceneState(scene)
            val provider =
                if (!isReady(session.provider)) session.provider else (sceneState?.adPlatform ?: IaaProvider.Admob)
            deferPreload(scene, extraParams, provider, session)
            return IaaRewardedAdResult.Unavailable(sceneState)
        }
        // Reads the unit's current status; when the gateway already holds a loaded ad, the show
        // needs no new request.
        val hasReadyPreparedAd =
            gateway.getRewardedAdStatusFlow(session.rewardedAdUnitId).value == AdsStatus.Loaded
        // With no pooled ad and nothing loaded, the show makes its own request. The status is
        // reset so the wait below cannot stop on a terminal status left by an earlier ad.
        // requestStartedAt is set only here, so Fill is tracked during the wait only in this case.
        if (prepared == null && !hasReadyPreparedAd) {
            requestStartedAt = clock.nowMs()
            eventTracker.track(
                event = IaaAdEvent.Request,
                scene = scene,
                sessionId = session.sessionId,
                clientTraceId = clientTraceId,
                params = IaaAdEventParams(adUnitId = session.rewardedAdUnitId, isPreload = false),
            )
            gateway.resetRewardedAdStatus(session.rewardedAdUnitId)
        }
        // Starts revenue capture before the show, so impressions produced by this show find this
        // session's context.
        launchRevenueCapture(
            scene = scene,
            session = session,
            clientTraceId = clientTraceId,
        )

        // ── 调用展示 (CallShow) ──
        val callShowAt = clock.nowMs()
        // For example, an ad prepared at 10_000 ms and shown at 25_000 ms gives 15_000; the value
        // is null when no pooled ad was used.
        val loadToShowMs = prepared?.let { callShowAt - it.preparedAtMs }
        eventTracker.track(
            event = IaaAdEvent.CallShow,
            scene = scene,
            sessionId = session.sessionId,
            clientTraceId = clientTraceId,
            params = IaaAdEventParams(adUnitId = session.rewardedAdUnitId, durationMs = loadToShowMs),
        )

        // The outcome of the show is observed only through the status flow.
        gateway.showSingleRewardedAd(sessionModel, session.rewardedAdUnitId)

        // 等待广告任意终态。
        val hasLoadedAd = Ref.BooleanRef().also { it.element = prepared != null || hasReadyPreparedAd }
        // These mutable holders are written inside the onEach lambda and read after the wait, so
        // Fill, Open and RewardEarned are each tracked at most once per show.
        val hasShownAd = Ref.BooleanRef()
        // Set on the first ShowedFullScreenContent; it stays null when the ad never showed, which
        // gives a null elapsedMs and a null skip flag.
        val playStartedAt = Ref.ObjectRef<Long?>()
        val rewardEventEmitted = Ref.BooleanRef()

        // Waits up to 180 seconds for Success or any Error while onEach tracks the intermediate
        // statuses. A timeout becomes an Error with AD_COMPLETION_TIMEOUT_CODE, and then
        // hasShownAd decides between Close and NoFill.
        val terminalStatus = withTimeoutOrNull(AD_COMPLETION_TIMEOUT) {
            gateway.getRewardedAdStatusFlow(session.rewardedAdUnitId)
                .onEach { status ->
                    when {
                        // Fill is tracked only when this show made its own request; a preloaded ad
                        // already reported Fill during preload.
                        status == AdsStatus.Loaded && !hasLoadedAd.element -> {
                            hasLoadedAd.element = true
                            val loadedAtMs = clock.nowMs()
                            // ── 广告回填 (Fill) ──
                            requestStartedAt?.let { startedAt ->
                                eventTracker.track(
                                    event = IaaAdEvent.Fill,
                                    scene = scene,
                                    sessionId = session.sessionId,
                                    clientTraceId = clientTraceId,
                                    params = IaaAdEventParams(
                                        adUnitId = session.rewardedAdUnitId,
                                        durationMs = loadedAtMs - startedAt,
                                    ),
                                )
                            }
                        }

                        // The Open delay is measured from the show call, and playback time from
                        // this point.
                        status == AdsStatus.Impression && !hasShownAd.element -> {
                            hasShownAd.element = true
                            playStartedAt.element = clock.nowMs()
                            // ── 广告展示 (Open) ──
                            eventTracker.track(
                                event = IaaAdEvent.Impression,
                                scene = scene,
                                sessionId = session.sessionId,
                                clientTraceId = clientTraceId,
                                params = IaaAdEventParams(
                                    adUnitId = session.rewardedAdUnitId,
                                    durationMs = clock.nowMs() - callShowAt,
                                ),
                            )
                        }

                        // The flag stops the Success branch below from tracking RewardEarned a
                        // second time.
                        status == AdsStatus.Success && !rewardEventEmitted.element -> {
                            rewardEventEmitted.element = true
                            // ── 广告奖励到账 (RewardEarned) ──
                            eventTracker.track(
                                event = IaaAdEvent.RewardEarned,
                                scene = scene,
                                sessionId = session.sessionId,
                                clientTraceId = clientTraceId,
                                params = IaaAdEventParams(adUnitId = session.rewardedAdUnitId),
                            )
                        }
                    }
                }
                .first(::isTerminalRewardedStatus)
        }.let { status ->
            // 奖励事件与关闭事件可能并发到达；关闭终态先到时给短暂时间让奖励回调赢得竞争。
            resolveDismissedBeforeRewardRace(
                gateway = gateway,
                terminalStatus = status ?: AdsStatus.Error("Rewarded ad completion timeout.", AD_COMPLETION_TIMEOUT_CODE),
                adUnitId = session.rewardedAdUnitId,
            )
        }

        // Success waits for server confirmation. An Error is classified as a dismissal before the
        // reward, a show error, a close after showing, or otherwise NoFill.
        when (terminalStatus) {
            AdsStatus.Success -> {
                // A Success produced by the grace-period recheck never passed through onEach, so
                // RewardEarned is tracked here.
                if (!rewardEventEmitted.element) {
                    rewardEventEmitted.element = true
                    eventTracker.track(
                        event = IaaAdEvent.RewardEarned,
                        scene = scene,
                        sessionId = session.sessionId,
                        clientTraceId = clientTraceId,
                        params = IaaAdEventParams(adUnitId = session.rewardedAdUnitId),
                    )
                }
                // ── 广告关闭 (Close) ──
                eventTracker.track(
                    event = IaaAdEvent.Close,
                    scene = scene,
                    sessionId = session.sessionId,
                    clientTraceId = clientTraceId,
                    params = IaaAdEventParams(
                        adUnitId = session.rewardedAdUnitId,
                        durationMs = playStartedAt.element?.let { clock.nowMs() - it },
                        isCompleted = true,
                        skippedAtConfirm = false,
                    ),
                )
                // The caller's result depends on the server's confirmation, not on the SDK's
                // Success.
                return awaitRewardConfirmation(
                    session = session,
                    clientTraceId = clientTraceId,
                    extraParams = extraParams,
                )
            }

            is AdsStatus.Error -> {
                // The skip flag uses the watch time rounded up to whole seconds: 24_001 ms gives
                // 25 s and true, while 23_500 ms gives 24 s and false; an ad never shown gives
                // null.
                if (terminalStatus.code == DISMISSED_BEFORE_REWARD_CODE) {
                    // ── 未获奖励即关闭 (Close) ──
                    eventTracker.track(
                        event = IaaAdEvent.Close,
                        scene = scene,
                        sessionId = session.sessionId,
                        clientTraceId = clientTraceId,
                        params = IaaAdEventParams(
                            adUnitId = session.rewardedAdUnitId,
                            durationMs = playStartedAt.element?.let { clock.nowMs() - it },
                            isCompleted = false,
                            skippedAtConfirm = toWatchDurationSeconds(playStartedAt.element)?.let {
                                it >= SKIP_CONFIRM_THRESHOLD_SECONDS
                            },
                        ),
                    )
                } else if (terminalStatus.isShowError) {
                    // ── 展示失败 (ImpressionFailed) ──
                    eventTracker.track(
                        event = IaaAdEvent.ImpressionFailed,
                        scene = scene,
                        sessionId = session.sessionId,
                        clientTraceId = clientTraceId,
                        params = IaaAdEventParams(
                            adUnitId = session.rewardedAdUnitId,
                            errorCode = terminalStatus.code,
                            errorMessage = terminalStatus.message,
                        ),
                    )
                } else if (hasShownAd.element) {
                    // ── 广告关闭 (Close) ──
                    eventTracker.track(
                        event = IaaAdEvent.Close,
                        scene = scene,
                        sessionId = session.sessionId,
                        clientTraceId = clientTraceId,
                        params = IaaAdEventParams(
                            adUnitId = session.rewardedAdUnitId,
                            durationMs = playStartedAt.element?.let { clock.nowMs() - it },
                            isCompleted = false,
                            skippedAtConfirm = false,
                        ),
                    )
                } else {
                    // ── 无广告回填 (NoFill) ──
                    // 展示前收到的其他错误视为无广告可用。
                    eventTracker.track(
                        event = IaaAdEvent.NoFill,
                        scene = scene,
                        sessionId = session.sessionId,
                        clientTraceId = clientTraceId,
                        params = IaaAdEventParams(
                            adUnitId = session.rewardedAdUnitId,
                            errorCode = terminalStatus.code,
                            errorMessage = terminalStatus.message,
                        ),
                    )
                }
                // Every Error branch passes its code through, so the caller can tell timeouts from
                // SDK errors.
                return IaaRewardedAdResult.AdFailed(
                    message = terminalStatus.message,
                    code = terminalStatus.code,
                )
            }

            else -> {
                return IaaRewardedAdResult.AdFailed("Rewarded ad ended without terminal state.")
            }
        }
    }

    /** 创建广告会话；网络或后端异常映射为业务失败分支，不向调用方抛出。 */
    private suspend fun createSession(
        scene: IaaScene,
        clientTraceId: String,
        extraParams: Map<String, String>,
    ): IaaAdSession? = runCatching {
        // Cancellation is rethrown; any other failure is logged and turned into null, which
        // callers map to AdFailed.
        repository.createAdSession(
            IaaAdSessionRequest(
                scene = scene,
                clientTraceId = clientTraceId,
                extraParams = extraParams,
            ),
        )
    }.getOrElse { error ->
        if (error is CancellationException) throw error
        AppLogger.e("IaaCoordinator", error) { "Failed to create IAA ad session." }
        null
    }

    /**
     * 执行「服务端奖励确认轮询」：按 [REWARD_CONFIRMATION_POLL_DELAYS_MS] 的间隔轮询。
     * 查询失败时返回 AdFailed；仍在处理中时继续等待；轮询结束仍未确定时返回 ServerPending。
     */
    private suspend fun awaitRewardConfirmation(
        session: IaaAdSession,
        clientTraceId: String,
        extraParams: Map<String, String>,
    ): IaaRewardedAdResult {
        // Each query waits its delay first, so queries run at about 3 s, 6 s and 10 s after the
        // show.
        REWARD_CONFIRMATION_POLL_DELAYS_MS.forEachIndexed { pollIndex, delayMs ->
            delay(delayMs)
            val result = runCatching {
                // A query failure ends polling at once as AdFailed, with an empty message when the
                // error has none; it is not retried.
                repository.getAdSession(session.sessionId)
            }.getOrElse { error ->
                AppLogger.e("IaaCoordinator", error) { "Failed to query IAA ad session." }
                return IaaRewardedAdResult.AdFailed(error.message ?: "")
            }
            // 需业务方领取的会话在 Rewarding 阶段即视为奖励可领取
            val status = if (result.status == IaaAdSessionStatus.Rewarding &&
                session.deliveryMode == IaaRewardDeliveryMode.BusinessClaimRequired
            ) {
                // For sessions that require a business claim, the server's Rewarding state already
                // counts as reward available.
                IaaAdSessionStatus.RewardAvailable
            } else {
                result.status
            }
            when (status) {
                // The SSV status is Success when confirmation came on the first query and
                // AsyncRetry on a later one; the returned session carries the mapped status.
                IaaAdSessionStatus.Rewarded, IaaAdSessionStatus.RewardAvailable -> {
                    eventTracker.track(
                        event = IaaAdEvent.RewardGranted,
                        scene = session.scene,
                        sessionId = session.sessionId,
                        clientTraceId = clientTraceId,
                        params = IaaAdEventParams(
                            rewardType = result.rewardKind,
                            rewardAmount = result.rewardAmount,
                            ssvStatus = if (pollIndex == 0) IaaSsvStatus.Success else IaaSsvStatus.AsyncRetry,
                        ),
                    )
                    // Refreshes the scene so that its availability reflects the granted reward.
                    refreshSceneStatusQuietly(session.scene, extraParams)
                    return IaaRewardedAdResult.RewardConfirmed(result.copy(status = status))
                }

                // Final server failures return the server's session without any further queries.
                IaaAdSessionStatus.VerifyFailed,
                IaaAdSessionStatus.RewardFailed,
                IaaAdSessionStatus.Expired,
                IaaAdSessionStatus.Canceled -> {
                    refreshSceneStatusQuietly(session.scene, extraParams)
                    return IaaRewardedAdResult.ServerFailed(result)
                }

                // Still in progress, so the loop moves on to the next delay.
                IaaAdSessionStatus.Created,
                IaaAdSessionStatus.Verified,
                IaaAdSessionStatus.Rewarding -> Unit
            }
        }

        // After the last query without a final state, the session id is returned so the outcome
        // can be checked later.
        refreshSceneStatusQuietly(session.scene, extraParams)
        return IaaRewardedAdResult.ServerPending(session.sessionId)
    }

    /** 奖励确认结束后刷新场景状态；失败只记录日志。 */
    private suspend fun refreshSceneStatusQuietly(
        scene: IaaScene,
        extraParams: Map<String, String>,
    ) {
        // Cancellation is rethrown; other failures are only logged and never change the show
        // result.
        runCatching {
            repository.refreshSceneStatus(setOf(scene), withExtraParams(scene, extraParams))
        }.onFailure { error ->
            if (error is CancellationException) throw error
            AppLogger.e("IaaCoordinator", error) { "Post-confirmation scene status refresh failed." }
        }
    }

    private fun launchRevenueCapture(
        scene: IaaScene,
        session: IaaAdSession,
        clientTraceId: String,
    ) {
        // Revenue state is keyed by ad unit id, so successive shows of one unit share a single
        // collector.
        val adUnitId = session.rewardedAdUnitId
        // Without a gateway for the provider, no revenue is captured.
        val gateway = rewardedGateways[session.provider] ?: return
        synchronized(revenueLock) {
            // Replaced on every show, so impressions are always attributed to the latest session
            // of the unit.
            revenueContexts[adUnitId] = RevenueContext(
                scene = scene,
                session = session,
                clientTraceId = clientTraceId,
            )
            // A collector is started only when none is active for the unit; a finished or
            // cancelled one is replaced.
            if (revenueCollectors[adUnitId]?.isActive != true) {
                revenueCollectors[adUnitId] = scope.launch {
                    gateway.getRewardedAdPaidEvents(adUnitId).collect { impression ->
                        val context = synchronized(revenueLock) { revenueContexts[adUnitId] } ?: return@collect
                        // The currency falls back to DEFAULT_REVENUE_CURRENCY_CODE when the
                        // impression has none.
                        eventTracker.track(
                            event = IaaAdEvent.Revenue,
                            scene = context.scene,
                            sessionId = context.session.sessionId,
                            clientTraceId = context.clientTraceId,
                            params = IaaAdEventParams(
                                adUnitId = context.session.rewardedAdUnitId,
                                adRevenueUsd = impression.valueMicros / MICROS_PER_UNIT,
                                precision = impression.precision,
                                currencyCode = impression.currencyCode.ifBlank { DEFAULT_REVENUE_CURRENCY_CODE },
                                adNetwork = impression.adNetwork,
                                adapter = impression.adapter,
                                sourceId = impression.sourceId,
                                respondsId = impression.respondsId,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * 收口奖励回调与关闭回调的时序竞争。
     *
     * 仅当终态为「奖励前关闭」(-10004) 时，等待一个短暂宽限期后再检查奖励是否已到达；
     * 其他终态不额外延迟。
     */
    private suspend fun resolveDismissedBeforeRewardRace(
        gateway: AdsActivityGateway,
        terminalStatus: AdsStatus,
        adUnitId: String,
    ): AdsStatus {
        // Only DISMISSED_BEFORE_REWARD_CODE gets the grace period; every other status returns
        // without delay.
        if (terminalStatus !is AdsStatus.Error || terminalStatus.code != DISMISSED_BEFORE_REWARD_CODE) {
            return terminalStatus
        }

        // After the grace period, the current status is checked again; a reward callback that
        // arrived in that second turns the outcome into Success.
        delay(REWARD_DISMISS_GRACE_PERIOD_MS)
        if (gateway.getRewardedAdStatusFlow(adUnitId).value == AdsStatus.Success) {
            AppLogger.d("IaaCoordinator") {
                "Rewarded ad reward callback arrived after dismissed callback."
            }
            return AdsStatus.Success
        }
        return terminalStatus
    }

    /**
     * Any Error or Success ends the show wait; Loaded and ShowedFullScreenContent are intermediate
     * statuses.
     */
    private fun isTerminalRewardedStatus(status: AdsStatus): Boolean =
        status is AdsStatus.Error || status == AdsStatus.Success

    /**
     * Any Error or Loaded ends the preload wait.
     */
    private fun isPreloadTerminalStatus(status: AdsStatus): Boolean =
        status is AdsStatus.Error || status == AdsStatus.Loaded

    /**
     * Tries the pool first, then waits for the scene's in-flight preload and tries again whatever
     * that preload returned.
     */
    private suspend fun consumePreparedOrAwaitInFlightPreload(scene: IaaScene): PreparedRewardedAd? {
        consumePreparedRewardedAd(scene)?.let { return it }

        val key = PreloadKey(scene)
        // With no unfinished preload, the pool is checked once more, because a preload may have
        // finished since the first check.
        val inFlight = preloadMutex.withLock { inFlightPreloads[key]?.takeIf { !it.isCompleted } }
            ?: return consumePreparedRewardedAd(scene)

        AppLogger.d("IaaCoordinator") {
            "Wait for in-flight rewarded ad preload before show. scene=${scene.value}"
        }
        // Both outcomes try the pool again; a failed preload simply leaves nothing to consume, and
        // null is returned.
        return when (inFlight.await()) {
            is IaaRewardedAdPreloadResult.Prepared -> consumePreparedRewardedAd(scene)
            else -> consumePreparedRewardedAd(scene)
        }
    }

    /**
     * Takes the mutex so that the lookup and the removal happen atomically with respect to
     * preloads and other shows.
     */
    private suspend fun consumePreparedRewardedAd(scene: IaaScene): PreparedRewardedAd? =
        preloadMutex.withLock {
            consumePreparedRewardedAdLocked(scene)
        }

    private fun consumePreparedRewardedAdLocked(scene: IaaScene): PreparedRewardedAd? {
        // Requires a non-empty cached unit id; the caller must hold preloadMutex.
        val adUnitId = cachedRewardedAdUnitId(scene) ?: return null
        val prepared = findPreparedRewardedAdLocked(adUnitId) ?: return null
        // A pooled ad with an unready provider is left in the pool rather than taken.
        if (!isReady(prepared.session.provider)) return null
        // A pooled ad prepared for another scene under the same unit id is not taken by this
        // scene.
        if (prepared.session.scene != scene) return null

        preparedRewardedAds.remove(adUnitId)
        return prepared
    }

    /** 保持「已加载广告可立即展示」；读到过期广告时移除，不续命。 */
    private fun findPreparedRewardedAdLocked(adUnitId: String): PreparedRewardedAd? {
        // The caller must hold preloadMutex, because an expired entry is removed here.
        val prepared = preparedRewardedAds[adUnitId] ?: return null
        // Expiry is strict: an ad whose expiresAtMs equals the current time is already treated as
        // expired and removed.
        return if (prepared.session.expiresAtMs > clock.nowMs()) {
            prepared
        } else {
            preparedRewardedAds.remove(adUnitId)
            null
        }
    }

    /**
     * Reads only the cached scene state and treats an empty unit id as absent.
     */
    private fun cachedRewardedAdUnitId(scene: IaaScene): String? =
        repository.getCachedSceneState(scene)?.rewardedAdUnitId?.takeIf { it.isNotEmpty() }

    /** 空参数时返回空 map，否则仅为该场景携带 extra params。 */
    private fun withExtraParams(
        scene: IaaScene,
        extraParams: Map<String, String>,
    ): Map<IaaScene, Map<String, String>> =
        if (extraParams.isEmpty()) emptyMap() else mapOf(scene to extraParams)

    /**
     * 延迟预加载请求。
     *
     * 记录原始调用者的 [extraParams]、需等待的 [provider]、可复用的 [session]（可为空，执行时再创建），
     * 以及去除 [Job] 后的调用者协程上下文 [requestContext]，供恢复协程执行预加载时使用。
     */
    private data class DeferredPreload(
        val extraParams: Map<String, String>,
        val provider: IaaProvider,
        val session: IaaAdSession?,
        val requestContext: CoroutineContext,
    )

    /** 广告展示开始后的收益归因上下文。 */
    private data class RevenueContext(
        val scene: IaaScene,
        val session: IaaAdSession,
        val clientTraceId: String,
    )

    /** 从开始时间到现在的观看时长，向上取整到秒；开始时间为空时返回 null。 */
    private fun toWatchDurationSeconds(startedAtMs: Long?): Long? =
        startedAtMs?.let { ((clock.nowMs() - it).coerceAtLeast(0L) + 999L) / 1000L }

    /**
     * Timeouts, synthetic error codes and polling settings shared by preload, show and
     * confirmation.
     */
    private companion object {
        /**
         * Upper bound on the wait for a terminal status after showSingleRewardedAd.
         */
        val AD_COMPLETION_TIMEOUT = 180.seconds
        /**
         * Code of the synthetic Error produced when a preload times out; it reaches the caller as
         * errorCode.
         */
        const val AD_PRELOAD_TIMEOUT_CODE = -12000
        /**
         * Code of the synthetic Error produced when the show wait times out.
         */
        const val AD_COMPLETION_TIMEOUT_CODE = -12001
        /**
         * Three queries after 3 s, 3 s and 4 s delays, about 10 s in total before ServerPending.
         */
        val REWARD_CONFIRMATION_POLL_DELAYS_MS = longArrayOf(3_000L, 3_000L, 4_000L)
        /**
         * Compared with watch time rounded up to whole seconds when classifying a close before the
         * reward.
         */
        const val SKIP_CONFIRM_THRESHOLD_SECONDS = 25L
        /**
         * Checked both in resolveDismissedBeforeRewardRace and in the Close classification of
         * showRewardedAd.
         */
        const val DISMISSED_BEFORE_REWARD_CODE = -10004
        /**
         * How long a dismissal waits for a late reward callback before it is accepted.
         */
        const val REWARD_DISMISS_GRACE_PERIOD_MS = 1_000L
        const val MICROS_PER_UNIT = 1_000_000.0
        /**
         * Currency reported with revenue when an impression carries no currency code.
         */
        const val DEFAULT_REVENUE_CURRENCY_CODE = "SGD"
    }
}
