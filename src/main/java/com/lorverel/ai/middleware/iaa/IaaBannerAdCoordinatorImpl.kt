/*
 * Runs one banner slot. On attach it refreshes the scene configuration, picks a provider gateway
 * and ad unit, then requests a new banner or resumes a cached one, turning gateway status, AdMob
 * banner events and paid events into tracking events and IaaBannerAdState values. Attach and all
 * launched work run on uiDispatcher. attachGeneration is bumped by attach, detach, invalidate and
 * close, so work that suspended can tell it has been superseded. Each request is a LoadAttempt
 * whose generation screens out late callbacks. Fill stages a revenue context and impression
 * promotes it; paid events are reported against it, or staged in the ledger until an impression
 * drains them.
 */
package com.lorverel.ai.middleware.iaa

import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsAdInfo
import com.lorverel.ai.ads.data.AdsBannerEvent
import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * foregroundFlow defaults to a flow that is always true, so without one the coordinator never
 * pauses for background. A processLedger passed in from outside carries revenue contexts and paid
 * history beyond this instance, which is what restoreProcessCachedAttempt draws on.
 */
internal class IaaBannerAdCoordinatorImpl(
    private val repository: IaaRepository,
    private val bannerGateways: Map<IaaProvider, AdsActivityGateway>,
    private val idFactory: IaaIdFactory,
    private val eventTracker: IaaEventTracker,
    private val clock: IaaClock,
    externalScope: CoroutineScope,
    private val foregroundFlow: StateFlow<Boolean> = MutableStateFlow(true),
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    private val userProvider: IaaUserProvider = EmptyBannerUserProvider,
    private val processLedger: IaaBannerProcessLedger = IaaBannerProcessLedger(),
) : IaaBannerAdCoordinator {

    /**
     * Starts Hidden and returns to Hidden on detach, close and hideAndRelease.
     */
    private val mutableState = MutableStateFlow<IaaBannerAdState>(IaaBannerAdState.Hidden)
    override val state: StateFlow<IaaBannerAdState> = mutableState.asStateFlow()

    /**
     * Scene of the current attach; its adPlatform picks the provider for every
     * resolveBannerProvider call below.
     */
    private var sceneState: IaaSceneState? = null
    private var container: ViewGroup? = null
    private var gateway: AdsActivityGateway? = null
    private var adUnitId: String? = null
    private var clientTraceId: String? = null
    /**
     * The attempt that status, banner and paid callbacks are matched against; replaced by each
     * request, AdMob refresh or process restore.
     */
    private var activeAttempt: LoadAttempt? = null
    /**
     * Grows by one for each new attempt, so onLoaded and reportImpression can drop callbacks that
     * belong to a replaced attempt.
     */
    private var attemptGeneration: Long = 0L
    /**
     * Request id used for events and Fallback while no attempt exists yet.
     */
    private var fallbackRequestId: String? = null
    private var removeAdsShown: Boolean = false
    private var retryState: IaaBannerRetryState = IaaBannerRetryState()
    /**
     * Set by onRequestFailure and passed to the next retry or recovery request; cleared once a
     * fill arrives.
     */
    private var retryForceRefresh: Boolean = false
    /**
     * Atomic because detach, invalidate and close increment it on the caller's thread before their
     * UI work runs.
     */
    private val attachGeneration = AtomicLong(0L)
    /**
     * Identity captured at attach and reused by every request of that attach, so all its events
     * carry the same identity.
     */
    private var frozenIdentitySnapshot: IaaAdIdentitySnapshot? = null
    /**
     * Pre-assigned id consumed by the first request, so the inventory event and that request share
     * one id.
     */
    private var nextRequestId: String? = null
    private var nextRefreshStartsAtZero: Boolean = false
    /**
     * True while the slot sits in Fallback waiting for gateway readiness; keeps
     * suspendForReadiness from running twice and tells resumeTimers to recover.
     */
    private var readinessSuspended: Boolean = false
    private var readinessJob: Job? = null
    private var readinessRecoveryJob: Job? = null
    /**
     * Remembers a forceRefresh that arrived while the gateway was not ready, so the request made
     * after recovery still forces it.
     */
    private var deferredForceRefresh: Boolean = false

    private val revenueContexts = processLedger.contexts
    private val paidAttribution = BannerPaidAttribution(revenueContexts, processLedger.identityGate)

    /**
     * Child of the external scope's job, so cancelling that scope also stops this coordinator.
     * Being a SupervisorJob, one failing child does not cancel the others. close cancels it, and
     * attach then returns at once.
     */
    private val coordinatorJob = SupervisorJob(externalScope.coroutineContext[Job])
    private val uiScope = CoroutineScope(externalScope.coroutineContext + coordinatorJob + uiDispatcher)

    private var requestJob: Job? = null
    private var statusJob: Job? = null
    private var retryJob: Job? = null
    private var refreshJob: Job? = null
    private var paidJob: Job? = null
    private var bannerEventJob: Job? = null
    /**
     * The gateway and ad unit the paid observation is bound to; the observation is restarted only
     * when this pair changes.
     */
    private var observedPaidGateway: AdsActivityGateway? = null
    private var observedPaidAdUnitId: String? = null
    private var observedBannerEventGateway: AdsActivityGateway? = null
    private var observedBannerEventAdUnitId: String? = null
    /**
     * The container and listener are kept so the pre-draw listener can be removed from the same
     * observer it was added to.
     */
    private var maxImpressionContainer: ViewGroup? = null
    private var maxImpressionPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    /**
     * The foreground flow emits its current value first, so at construction resumeTimers runs and
     * returns because no container is set. Later, going to background cancels all request work and
     * timers, and coming back restarts them.
     */
    private val foregroundJob = uiScope.launch {
        foregroundFlow.collect { foreground ->
            if (foreground) resumeTimers() else cancelRequestWork()
        }
    }

    /**
     * Every field is touched on the UI dispatcher, so attach moves there before doing anything.
     */
    override suspend fun attach(container: ViewGroup, extraParams: Map<String, String>) {
        withContext(uiDispatcher) {
            attachOnUi(container, extraParams)
        }
    }

    private suspend fun attachOnUi(container: ViewGroup, extraParams: Map<String, String>) {
        // A closed coordinator ignores attach.
        if (!coordinatorJob.isActive) return
        // Old jobs are cancelled before the generation is bumped, so nothing launched for the
        // previous attach publishes into this one.
        cancelRequestWork()
        readinessSuspended = false
        removeAdsShown = false
        // Local copy of the generation. Any later attach, detach, invalidate or close increments
        // the shared counter, and this attach stops at the checks that follow its identity and
        // scene calls.
        val attachGeneration = this.attachGeneration.incrementAndGet()
        // Reattaching to the same container keeps its view so a cached banner can be reused; a
        // different container first detaches the old banner.
        if (this.container !== container) {
            detachCurrentView()
        }
        mutableState.value = IaaBannerAdState.Hidden
        this.container = container
        val traceId = idFactory.newClientTraceId()
        clientTraceId = traceId
        val inventoryRequestId = idFactory.newSessionId("banner")

        val identitySnapshot = userProvider.getIdentitySnapshot()
        if (!isCurrentBannerAttach(this.attachGeneration.get(), attachGeneration, this.container, container)) return
        // Computed before updateIdentity, so it compares against the identity recorded by an
        // earlier attach.
        val identityChanged = processLedger.hasIdentityChanged(identitySnapshot)
        var sceneRefreshed = false
        val scene = try {
            repository.refreshSceneStatus(
                scenes = setOf(SCENE),
                extraParams = mapOf(SCENE to extraParams),
            ).scenes[SCENE].also { sceneRefreshed = true }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            AppLogger.e("IaaBannerCoordinator", error) {
                "Banner scene refresh failed; cached state is used only for the same identity."
            }
            // After a failed refresh the cached scene is used only if the identity is unchanged;
            // otherwise scene stays null and the banner is hidden.
            repository.getCachedSceneState(SCENE)?.takeUnless { identityChanged }
        }
        if (!isCurrentBannerAttach(this.attachGeneration.get(), attachGeneration, this.container, container)) return
        // The new identity is recorded only when the scene is fresh or the identity is unchanged.
        // A true result leads to clearing every gateway's banner cache.
        val identityClearedProviderCaches = (sceneRefreshed || !identityChanged) &&
            processLedger.updateIdentity(identitySnapshot)
        if (identityClearedProviderCaches) clearAllProviderBannerCaches()
        frozenIdentitySnapshot = identitySnapshot

        // With no scene, or one that cannot show, the slot reports an empty inventory. Only a
        // freshly refreshed scene also clears provider caches (unless just done) and paid history.
        // History is therefore kept out of hideAndRelease.
        if (scene == null || !scene.canShow) {
            trackInventory(false, scene, inventoryRequestId)
            if (sceneRefreshed) {
                if (!identityClearedProviderCaches) clearAllProviderBannerCaches()
                processLedger.clearPaidHistory()
            }
            hideAndRelease(clearRevenueHistory = false)
            return
        }

        // A blank or missing ad unit trims to an empty string and counts as missing.
        val nextAdUnitId = scene.bannerAdUnitId?.trim().orEmpty()
        val provider = resolveBannerProvider(scene.adPlatform)
        val nextGateway = bannerGateways[provider]
        // Configuration failures publish Failed with CONFIG_ERROR_CODE. No attempt exists, so no
        // retry is scheduled. The fields hideAndRelease cleared are set again, so Failed and the
        // remove-ads events still carry scene and ids.
        if (nextAdUnitId.isEmpty() || nextGateway == null) {
            hideAndRelease()
            this.container = container
            clientTraceId = traceId
            sceneState = scene
            fallbackRequestId = inventoryRequestId
            trackInventory(false, scene, inventoryRequestId)
            mutableState.value = IaaBannerAdState.Failed(
                sceneState = scene,
                adRequestId = inventoryRequestId,
                refreshIndex = retryState.refreshIndex,
                retryCount = retryState.retryCount,
                message = if (nextAdUnitId.isEmpty()) {
                    "Banner ad unit is missing."
                } else {
                    "No Banner gateway for provider $provider."
                },
                code = CONFIG_ERROR_CODE,
            )
            return
        }

        val previousGateway = gateway
        // A gateway error while checking reuse counts as "not reusable".
        val hasReusableView = runCatching {
            nextGateway.canReuseBannerAd(container, nextAdUnitId, SLOT_KEY)
        }.getOrDefault(false)
        // Decided from whether an attempt exists, whether it belongs to the same gateway and ad
        // unit, the provider's refresh delay and view reuse.
        val canResumeCachedAttempt = canResumeCachedBanner(nextGateway, nextAdUnitId, hasReusableView)
        // Unless the existing attempt can be resumed, the previous gateway's view, observations
        // and request context are released. Container and trace id are then set again because
        // clearRequestContext wiped the trace id.
        if (!canResumeCachedAttempt && (previousGateway != null || observedPaidGateway != null)) {
            hideAndRelease()
            this.container = container
            clientTraceId = traceId
        }
        // Without a resumable attempt, the attempt cached in the ledger can be revived. This needs
        // a reusable view, a ready gateway and a ledger context for the same provider, unit,
        // material and identity. If revival fails, that unit's cache is cleared so its view is not
        // reused without attribution.
        val canRestoreProcessAttempt = !canResumeCachedAttempt &&
            hasReusableView &&
            nextGateway.isReadyForAdRequests &&
            run {
                val restored = restoreProcessCachedAttempt(
                    nextGateway = nextGateway,
                    nextAdUnitId = nextAdUnitId,
                    nextProvider = provider,
                    identitySnapshot = identitySnapshot,
                )
                if (restored) {
                    this.gateway = nextGateway
                    adUnitId = nextAdUnitId
                } else {
                    runCatching { nextGateway.clearBannerAdCache(nextAdUnitId, SLOT_KEY) }
                }
                restored
            }
        sceneState = scene
        gateway = nextGateway
        adUnitId = nextAdUnitId
        frozenIdentitySnapshot = identitySnapshot
        fallbackRequestId = inventoryRequestId
        // When an attempt is resumed or restored, its request id is used for inventory and
        // nextRequestId is left for later. Otherwise the inventory request id becomes the first
        // request's id.
        val initialRequestIds = resolveBannerInitialRequestIds(
            canResumeCachedAttempt = canResumeCachedAttempt || canRestoreProcessAttempt,
            activeRequestId = activeAttempt?.requestId,
            fallbackRequestId = inventoryRequestId,
        )
        nextRequestId = initialRequestIds.nextRequestId
        trackInventory(initialRequestIds.inventoryIsShow, scene, initialRequestIds.inventoryRequestId)

        // Readiness is observed before the ready check, so a gateway that turns ready later
        // triggers recovery.
        observeReadiness(nextGateway, container, attachGeneration)
        // An unready gateway puts the slot into Fallback; resumeAfterReadiness continues from
        // there.
        if (!nextGateway.isReadyForAdRequests) {
            suspendForReadiness()
            return
        }

        if (canResumeCachedAttempt || canRestoreProcessAttempt) {
            resumeCachedBanner()
        } else {
            requestBanner()
        }
    }

    /**
     * The generation is bumped synchronously, so an attach still in flight stops. The launched
     * cleanup runs only if no newer attach started meanwhile. Gateway, ad unit and activeAttempt
     * are kept, which lets the next attach resume the cached attempt.
     */
    override fun detach() {
        val observationGeneration = attachGeneration.incrementAndGet()
        uiScope.launch {
            if (attachGeneration.get() != observationGeneration) return@launch
            cancelRequestWork()
            detachCurrentView()
            removeAdsShown = false
            mutableState.value = IaaBannerAdState.Hidden
        }
    }

    /**
     * Reported at most once per attach, only with a scene, in foreground and while the banner
     * container is attached to a window; attach and detach reset the flag.
     */
    override fun onRemoveAdsShown() {
        val bannerContainer = container ?: return
        if (
            !shouldReportRemoveAdsShown(
                hasSceneState = sceneState != null,
                isForeground = foregroundFlow.value,
                isBannerAttachedToWindow = bannerContainer.isAttachedToWindow,
                alreadyReported = removeAdsShown,
            )
        ) return
        removeAdsShown = true
        trackRemoveAdShow(requestId = resolveBannerEventRequestId(activeAttempt?.requestId, fallbackRequestId))
    }

    override fun onRemoveAdsClicked() {
        // Clicks are tracked only while a scene is set.
        sceneState ?: return
        eventTracker.track(
            IaaAdEvent.RemoveAdClick,
            SCENE,
            resolveBannerEventRequestId(activeAttempt?.requestId, fallbackRequestId),
            clientTraceId,
            IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                identitySnapshot = activeAttempt?.identitySnapshot ?: frozenIdentitySnapshot,
            ),
        )
    }

    /**
     * Drops the active attempt and advances attemptGeneration, so callbacks still holding the old
     * attempt fail their generation checks. It then clears every provider cache and the whole
     * ledger before hiding.
     */
    override fun invalidate() {
        val observationGeneration = attachGeneration.incrementAndGet()
        uiScope.launch {
            if (attachGeneration.get() != observationGeneration) return@launch
            activeAttempt = null
            attemptGeneration = nextBannerAttemptGeneration(attemptGeneration)
            clearAllProviderBannerCaches()
            processLedger.clear()
            hideAndRelease(clearRevenueHistory = false)
        }
    }

    /**
     * Runs synchronously on the caller's thread. Cancelling coordinatorJob cancels every uiScope
     * job, and the state is cleared before returning.
     */
    override fun close() {
        attachGeneration.incrementAndGet()
        coordinatorJob.cancel()
        foregroundJob.cancel()
        cancelRequestWork()
        cancelPaidObservation()
        cancelBannerEventObservation()
        detachCurrentView()
        clearRequestContext()
        mutableState.value = IaaBannerAdState.Hidden
    }

    /**
     * Starts UNDISPATCHED so the first readiness value is collected before attach goes on.
     * Readiness is combined with foreground state. Edges from an observer whose gateway, container
     * or attach generation no longer match come back as Ignore. A suspend edge in background is
     * skipped because the foreground collector has already cancelled the work.
     */
    private fun observeReadiness(
        targetGateway: AdsActivityGateway,
        targetContainer: ViewGroup,
        observationAttachGeneration: Long,
    ) {
        readinessJob?.cancel()
        readinessJob = uiScope.launch(start = CoroutineStart.UNDISPATCHED) {
            var previous: Pair<AdsActivityGateway, Boolean>? = null
            targetGateway.readinessValues()
                .distinctUntilChanged()
                .combine(foregroundFlow) { ready, foreground -> ready to foreground }
                .collect { (ready, foreground) ->
                    val edge = readinessAttachmentStateEdge(
                        previous = previous,
                        current = targetGateway to ready,
                        attachmentMatches = this@IaaBannerAdCoordinatorImpl.gateway === targetGateway &&
                            container === targetContainer &&
                            attachGeneration.get() == observationAttachGeneration,
                    )
                    previous = edge.previous
                    when (edge.action) {
                        ReadinessEdgeAction.Ignore -> Unit
                        ReadinessEdgeAction.Suspend -> if (foreground) suspendForReadiness()
                        ReadinessEdgeAction.Resume -> resumeAfterReadiness()
                    }
                }
        }
    }

    /**
     * Needs a gateway, container, scene and some request id, and runs once until recovery resets
     * readinessSuspended. It stops all timers and the in-flight request, detaches the provider
     * view, and shows Fallback under the attempt's refresh index.
     */
    private fun suspendForReadiness() {
        val target = gateway ?: return
        val targetContainer = container ?: return
        val scene = sceneState ?: return
        val requestId = activeAttempt?.requestId ?: fallbackRequestId ?: return
        if (readinessSuspended) return
        readinessSuspended = true
        retryJob?.cancel()
        refreshJob?.cancel()
        readinessRecoveryJob?.cancel()
        requestJob?.cancel()
        retryJob = null
        refreshJob = null
        readinessRecoveryJob = null
        cancelMaxImpressionObservation()
        val currentAttempt = activeAttempt
        // Marking the prepare complete lets onStatus accept the late result, so the attempt can
        // still fill or fail while suspended.
        if (currentAttempt?.prepareStarted == true) {
            // A prepare that already started keeps receiving status updates while suspended.
            currentAttempt.prepareCompleted = true
            if (statusJob?.isActive != true) {
                adUnitId?.let { nextAdUnitId -> startStatusObservation(target, nextAdUnitId) }
            }
        }
        runCatching { target.detachBannerAd(adUnitId, SLOT_KEY) }
        targetContainer.removeAllViews()
        mutableState.value = IaaBannerAdState.Fallback(
            scene,
            requestId,
            activeAttempt?.refreshIndex ?: retryState.refreshIndex,
        )
    }

    /**
     * Runs only while suspended, in foreground and with a ready gateway. The work is launched
     * lazily and stored before start, so the field already holds it if the body runs right away on
     * an immediate dispatcher. Inside, the attach is re-checked because the body may run later.
     */
    private fun resumeAfterReadiness() {
        val target = gateway ?: return
        val targetContainer = container ?: return
        val targetAdUnitId = adUnitId ?: return
        val observationAttachGeneration = attachGeneration.get()
        if (!readinessSuspended || !foregroundFlow.value || !target.isReadyForAdRequests) return
        // Keep a single pending recovery instead of starting another one.
        if (readinessRecoveryJob?.isActive == true) return
        val recovery = uiScope.launch(start = CoroutineStart.LAZY) {
            val currentContainer = this@IaaBannerAdCoordinatorImpl.container
            if (
                gateway !== target ||
                !target.isReadyForAdRequests ||
                !foregroundFlow.value ||
                !isCurrentBannerAttach(
                    attachGeneration.get(),
                    observationAttachGeneration,
                    currentContainer,
                    targetContainer,
                )
            ) return@launch
            readinessSuspended = false
            // A deferred force refresh rules out reuse, so the provider loads fresh material.
            val canReuse = !deferredForceRefresh && runCatching {
                target.canReuseBannerAd(targetContainer, targetAdUnitId, SLOT_KEY)
            }.getOrDefault(false)
            // The active attempt is resumed only if it filled and did not fail.
            val activeReusable = canReuse &&
                activeAttempt?.fillReported == true &&
                activeAttempt?.failureReported == false &&
                canResumeCachedBanner(target, targetAdUnitId, providerCanReuse = true)
            // Without an active attempt, try to revive the process-cached attempt for the same material.
            val processReusable = canReuse && activeAttempt == null &&
                run {
                    val identitySnapshot = frozenIdentitySnapshot ?: return@launch
                    val restored = restoreProcessCachedAttempt(
                        nextGateway = target,
                        nextAdUnitId = targetAdUnitId,
                        nextProvider = resolveBannerProvider(sceneState?.adPlatform),
                        identitySnapshot = identitySnapshot,
                    )
                    if (restored) {
                        // The restored attempt brings its own request id, so the pre-assigned one
                        // is dropped.
                        nextRequestId = null
                    } else {
                        runCatching { target.clearBannerAdCache(targetAdUnitId, SLOT_KEY) }
                    }
                    restored
                }
            if (activeReusable || processReusable) resumeCachedBanner()
            else requestBanner(forceRefresh = deferredForceRefresh || retryForceRefresh)
        }
        readinessRecoveryJob = recovery
        recovery.start()
    }

    /**
     * At most one request job runs; a call made while one is active is dropped. The job is lazy
     * and stored before start, so cancelRequestWork can reach it from its first line. The caller
     * joins it, and the body re-checks the attach before running the block.
     */
    private suspend fun runRequestWork(block: suspend () -> Unit) {
        if (requestJob?.isActive == true) return
        if (!coordinatorJob.isActive) return
        val targetContainer = container ?: return
        val observationAttachGeneration = attachGeneration.get()
        val launchedJob = uiScope.launch(start = CoroutineStart.LAZY) {
            if (!isCurrentBannerAttach(
                    attachGeneration.get(),
                    observationAttachGeneration,
                    container,
                    targetContainer,
                )
            ) return@launch
            block()
        }
        requestJob = launchedJob
        try {
            launchedJob.start()
            launchedJob.join()
        } finally {
            // Only clear the slot while it still holds this job.
            if (requestJob === launchedJob) requestJob = null
        }
    }

    /**
     * Runs before each prepare, and UNDISPATCHED, so paid events emitted during loading are
     * already collected. The provider is captured once, so all events of this observation are
     * attributed to the provider of the scene at start.
     */
    private fun ensurePaidObservation(
        targetGateway: AdsActivityGateway,
        targetAdUnitId: String,
    ) {
        if (
            !shouldReplaceBannerPaidObservation(
                currentGateway = observedPaidGateway,
                currentAdUnitId = observedPaidAdUnitId,
                targetGateway = targetGateway,
                targetAdUnitId = targetAdUnitId,
            )
        ) return
        paidJob?.cancel()
        observedPaidGateway = targetGateway
        observedPaidAdUnitId = targetAdUnitId
        val observationProvider = resolveBannerProvider(sceneState?.adPlatform)
        paidJob = uiScope.launch(start = CoroutineStart.UNDISPATCHED) {
            targetGateway.getBannerAdPaidEventFlow(targetAdUnitId, SLOT_KEY).collect { event ->
                onPaidEvent(observationProvider, targetAdUnitId, event)
            }
        }
    }

    private fun ensureBannerEventObservation(
        targetGateway: AdsActivityGateway,
        targetAdUnitId: String,
    ) {
        // Only AdMob banners use the banner event stream; for other providers any observation is
        // stopped.
        if (resolveBannerProvider(sceneState?.adPlatform) != IaaProvider.Admob) {
            cancelBannerEventObservation()
            return
        }
        if (
            !shouldReplaceBannerPaidObservation(
                currentGateway = observedBannerEventGateway,
                currentAdUnitId = observedBannerEventAdUnitId,
                targetGateway = targetGateway,
                targetAdUnitId = targetAdUnitId,
            )
        ) return
        cancelBannerEventObservation()
        observedBannerEventGateway = targetGateway
        observedBannerEventAdUnitId = targetAdUnitId
        bannerEventJob = uiScope.launch(start = CoroutineStart.UNDISPATCHED) {
            targetGateway.getBannerAdEvents(targetAdUnitId, SLOT_KEY)
                .collect { event -> onBannerEvent(event) }
        }
    }

    /**
     * Replaces any previous status collection. The first value this collector gets repeats the one
     * already passed to onStatus; fillReported and failureReported make that repeat harmless.
     */
    private fun startStatusObservation(
        targetGateway: AdsActivityGateway,
        targetAdUnitId: String,
    ) {
        statusJob?.cancel()
        statusJob = uiScope.launch {
            targetGateway.getBannerAdStatusFlow(targetAdUnitId, SLOT_KEY).collect { status ->
                onStatus(status)
            }
        }
    }

    /**
     * A gateway error while reading the refresh delay passes null on to the decision.
     */
    private fun canResumeCachedBanner(
        nextGateway: AdsActivityGateway,
        nextAdUnitId: String,
        providerCanReuse: Boolean,
    ): Boolean {
        val refreshDelayMs = runCatching {
            nextGateway.getBannerAdRefreshDelayMs(nextAdUnitId, SLOT_KEY)
        }.getOrNull()
        return shouldResumeCachedBannerAttempt(
            hasActiveAttempt = activeAttempt != null,
            currentGateway = gateway,
            currentAdUnitId = this.adUnitId,
            targetGateway = nextGateway,
            targetAdUnitId = nextAdUnitId,
            refreshDelayMs = refreshDelayMs,
            hasReusableCachedView = providerCanReuse,
        )
    }

    /**
     * Rebuilds an attempt from the ledger's context for the provider's current material generation
     * and the given identity. It comes back prepared and filled, so no new Request or Fill events
     * are sent. Its impression flag is copied from the ledger. A stored request time of zero or
     * less falls back to now. Retry count restarts while the refresh index is kept.
     */
    private fun restoreProcessCachedAttempt(
        nextGateway: AdsActivityGateway,
        nextAdUnitId: String,
        nextProvider: IaaProvider,
        identitySnapshot: IaaAdIdentitySnapshot?,
    ): Boolean {
        val snapshot = runCatching {
            nextGateway.getBannerAdSnapshot(nextAdUnitId, SLOT_KEY)
        }.getOrNull() ?: return false
        val restoredContext = processLedger.reusableContext(
            provider = nextProvider,
            adUnitId = nextAdUnitId,
            materialGeneration = snapshot.materialGeneration,
            identitySnapshot = identitySnapshot ?: return false,
        ) ?: return false
        val context = restoredContext.context
        activeAttempt = LoadAttempt(
            generation = ++attemptGeneration,
            requestId = context.requestId,
            clientTraceId = context.clientTraceId,
            requestedAtMs = context.requestedAtMs.takeIf { it > 0L } ?: clock.nowMs(),
            refreshIndex = context.refreshIndex,
            retryCount = context.retryCount,
            identitySnapshot = identitySnapshot,
            prepareCompleted = true,
            fillReported = true,
            impressionReported = restoredContext.impressionReported,
        )
        clientTraceId = context.clientTraceId
        retryState = IaaBannerRetryState(refreshIndex = context.refreshIndex)
        return true
    }

    private suspend fun resumeCachedBanner() {
        runRequestWork { resumeCachedBannerOnUi() }
    }

    /**
     * Reattaches an attempt that already exists. Background simply returns; an unready gateway
     * suspends into Fallback instead.
     */
    private suspend fun resumeCachedBannerOnUi() {
        val target = gateway ?: return
        val targetContainer = container ?: return
        val targetAdUnitId = adUnitId ?: return
        val attempt = activeAttempt ?: return
        val observationAttachGeneration = attachGeneration.get()
        if (!foregroundFlow.value || !target.isReadyForAdRequests) {
            if (!target.isReadyForAdRequests) suspendForReadiness()
            return
        }
        ensurePaidObservation(target, targetAdUnitId)
        ensureBannerEventObservation(target, targetAdUnitId)
        try {
            // Reattach the cached view without creating a new request identity.
            attempt.prepareStarted = true
            target.prepareBannerAdRequest(
                container = targetContainer,
                adUnitId = targetAdUnitId,
                slotKey = SLOT_KEY,
                forceRefresh = false,
            )
            // A newer attempt, background or another attach during prepare abandons this resume
            // without touching state.
            if (!isCurrentBannerRequest(attempt, observationAttachGeneration, targetContainer)) return
            attempt.prepareCompleted = true
            onStatus(target.getBannerAdStatusFlow(targetAdUnitId, SLOT_KEY).value)
            startStatusObservation(target, targetAdUnitId)
            // Filled is published here because onLoaded returns early for an attempt whose fill is
            // already reported. MAX banners also need their impression watch and manual refresh
            // timer restarted.
            if (attempt.fillReported && container != null) {
                val scene = sceneState ?: return
                val adInfo = target.getBannerAdInfo(targetAdUnitId, SLOT_KEY)
                mutableState.value = IaaBannerAdState.Filled(
                    sceneState = scene,
                    adRequestId = attempt.requestId,
                    refreshIndex = attempt.refreshIndex,
                    adInfo = adInfo,
                )
                val cachedProvider = resolveBannerProvider(scene.adPlatform)
                if (cachedProvider == IaaProvider.AppLovinMax) {
                    observeMaxBannerImpression(attempt)
                    scheduleRefresh()
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            onRequestFailure(
                message = error.message ?: "Cached Banner attach failed.",
                errorCode = GATEWAY_ERROR_CODE,
                isShowError = true,
            )
        }
    }

    private suspend fun requestBanner(forceRefresh: Boolean = false) {
        runRequestWork { requestBannerOnUi(forceRefresh = forceRefresh) }
    }

    /**
     * Builds and starts a new attempt. Background returns with nothing changed, while an unready
     * gateway keeps any forceRefresh for recovery and suspends.
     */
    private suspend fun requestBannerOnUi(forceRefresh: Boolean) {
        val target = gateway ?: return
        val targetContainer = container ?: return
        val targetAdUnitId = adUnitId ?: return
        val observationAttachGeneration = attachGeneration.get()
        if (!foregroundFlow.value) return
        if (!target.isReadyForAdRequests) {
            deferredForceRefresh = deferredForceRefresh || forceRefresh
            suspendForReadiness()
            return
        }
        // Timers and the old status collection stop before the new attempt exists, so a late
        // status from the previous request cannot land on it.
        retryJob?.cancel()
        refreshJob?.cancel()
        statusJob?.cancel()
        cancelMaxImpressionObservation()
        statusJob = null
        val identitySnapshot = frozenIdentitySnapshot ?: userProvider.getIdentitySnapshot().also {
            frozenIdentitySnapshot = it
        }
        // Re-checked because the identity lookup may suspend, during which foreground, readiness
        // or the attach can change.
        if (
            !foregroundFlow.value ||
            !target.isReadyForAdRequests ||
            !isCurrentBannerAttach(
                attachGeneration.get(),
                observationAttachGeneration,
                container,
                targetContainer,
            )
        ) return
        attemptGeneration++
        val attempt = LoadAttempt(
            generation = attemptGeneration,
            requestId = nextRequestId?.also { nextRequestId = null }
                ?: idFactory.newSessionId(prefix = BANNER_ID_PREFIX),
            clientTraceId = clientTraceId,
            requestedAtMs = clock.nowMs(),
            refreshIndex = retryState.refreshIndex,
            retryCount = retryState.retryCount,
            identitySnapshot = identitySnapshot,
        )
        activeAttempt = attempt
        deferredForceRefresh = false
        val scene = sceneState ?: return
        // Revenue pending or staged for the previous attempt is dropped, so its paid events cannot
        // be booked to the new request.
        paidAttribution.discardPending()
        revenueContexts.discardStaged()
        mutableState.value = IaaBannerAdState.Fallback(
            sceneState = scene,
            adRequestId = attempt.requestId,
            refreshIndex = attempt.refreshIndex,
        )
        // The request event is sent before prepare, and with tracksRevenue false.
        eventTracker.track(
            event = IaaAdEvent.Request,
            scene = SCENE,
            sessionId = attempt.requestId,
            clientTraceId = attempt.clientTraceId,
            params = IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                adUnitId = targetAdUnitId,
                retryCount = attempt.retryCount,
                identitySnapshot = attempt.identitySnapshot,
                refreshIndex = attempt.refreshIndex,
            ),
        )
        ensurePaidObservation(target, targetAdUnitId)
        ensureBannerEventObservation(target, targetAdUnitId)
        try {
            attempt.prepareStarted = true
            target.prepareBannerAdRequest(
                container = targetContainer,
                adUnitId = targetAdUnitId,
                slotKey = SLOT_KEY,
                forceRefresh = forceRefresh,
            )
            if (!isCurrentBannerRequest(attempt, observationAttachGeneration, targetContainer)) return
            attempt.prepareCompleted = true
            onStatus(target.getBannerAdStatusFlow(targetAdUnitId, SLOT_KEY).value)
            startStatusObservation(target, targetAdUnitId)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // A failure is reported only if this attempt is still current; a superseded request
            // fails quietly.
            if (isCurrentBannerRequest(attempt, observationAttachGeneration, targetContainer)) {
                onRequestFailure(error.message ?: "Banner request failed.", GATEWAY_ERROR_CODE)
            }
        }
    }

    /**
     * A request stays current while it is still the active attempt, the app is in foreground, and
     * the attach generation and container are unchanged.
     */
    private fun isCurrentBannerRequest(
        attempt: LoadAttempt,
        observationAttachGeneration: Long,
        targetContainer: ViewGroup?,
    ): Boolean = activeAttempt === attempt &&
        foregroundFlow.value &&
        isCurrentBannerAttach(
            currentAttachGeneration = attachGeneration.get(),
            observationAttachGeneration = observationAttachGeneration,
            currentContainer = container,
            targetContainer = targetContainer,
        )

    private fun onStatus(status: AdsStatus) {
        val attempt = activeAttempt ?: return
        // Statuses are held back until the attempt's prepare has completed.
        if (!shouldAcceptBannerStatus(attempt.prepareCompleted)) return
        when (status) {
            AdsStatus.Loaded -> onLoaded(attempt)
            AdsStatus.Impression -> {
                // AdMob impressions come from onBannerEvent, so impression statuses are used only
                // for other providers. Those may also record the fill first when the impression
                // arrives before Loaded.
                if (resolveBannerProvider(sceneState?.adPlatform) != IaaProvider.Admob) {
                    if (shouldEnsureBannerLoadedBeforeImpression(status)) onLoaded(attempt)
                    reportImpression(attempt)
                }
            }
            is AdsStatus.Error -> {
                onRequestFailure(
                    message = status.message,
                    errorCode = status.code,
                    isShowError = status.isShowError,
                )
            }
            AdsStatus.Idle,
            AdsStatus.Preloading,
            AdsStatus.Loading,
            AdsStatus.Showing,
            is AdsStatus.Paid,
            AdsStatus.RewardEarned,
            AdsStatus.Success -> Unit
        }
    }

    /**
     * AdMob refreshes banners by itself. Each refresh, successful or failed, becomes a new
     * attempt, so its fill or failure carries its own request id and refresh index.
     */
    private fun onBannerEvent(event: AdsBannerEvent) {
        when (event) {
            AdsBannerEvent.Impression -> activeAttempt?.let { attempt ->
                attempt.prepareCompleted = true
                // An impression seen before Loaded still records the fill first; onLoaded returns
                // at once if it was already reported.
                onLoaded(attempt)
                reportImpression(attempt)
            }
            AdsBannerEvent.Refreshed -> beginAdMobRefreshAttempt()?.let(::onLoaded)
            is AdsBannerEvent.RefreshFailed -> {
                if (beginAdMobRefreshAttempt() != null) {
                    onRequestFailure(
                        message = event.message,
                        errorCode = event.code,
                        forceRefreshOnRetry = shouldForceBannerRefreshFailureRetry(),
                    )
                }
            }
        }
    }

    /**
     * Returns null without a scene or ad unit, and the banner event is then dropped.
     * retryState.afterRefresh() gives the refresh index and retry count the attempt records. The
     * attempt is born prepared because the provider has already loaded it. Fallback is published
     * only while a container is attached.
     */
    private fun beginAdMobRefreshAttempt(): LoadAttempt? {
        val displayedScene = sceneState ?: return null
        val displayedAdUnitId = adUnitId ?: return null
        retryState = retryState.afterRefresh()
        attemptGeneration++
        val attempt = LoadAttempt(
            generation = attemptGeneration,
            requestId = idFactory.newSessionId(BANNER_ID_PREFIX),
            clientTraceId = clientTraceId,
            requestedAtMs = clock.nowMs(),
            refreshIndex = retryState.refreshIndex,
            retryCount = retryState.retryCount,
            identitySnapshot = frozenIdentitySnapshot,
            prepareCompleted = true,
        )
        activeAttempt = attempt
        paidAttribution.discardPending()
        revenueContexts.discardStaged()
        if (container != null) {
            mutableState.value = IaaBannerAdState.Fallback(
                sceneState = displayedScene,
                adRequestId = attempt.requestId,
                refreshIndex = attempt.refreshIndex,
            )
        }
        val params = IaaAdEventParams(
            adFormat = IaaAdFormat.Banner,
            adUnitId = displayedAdUnitId,
            retryCount = attempt.retryCount,
            identitySnapshot = attempt.identitySnapshot,
            refreshIndex = attempt.refreshIndex,
        )
        eventTracker.track(
            event = IaaAdEvent.Request,
            scene = SCENE,
            sessionId = attempt.requestId,
            clientTraceId = attempt.clientTraceId,
            params = params,
        )
        return attempt
    }

    /**
     * Runs once per attempt and only for the active generation. It resets the retry count and
     * stages a revenue context that paid events use only after impression. Fill duration is now
     * minus request time: requested at 10_000 ms and loaded at 10_850 ms gives 850.
     */
    private fun onLoaded(attempt: LoadAttempt) {
        if (attempt.fillReported) return
        if (activeAttempt?.generation != attempt.generation) return
        attempt.fillReported = true
        retryState = retryState.copy(retryCount = 0, exhausted = false)
        val scene = sceneState ?: return
        val target = gateway ?: return
        retryForceRefresh = false
        val targetAdUnitId = adUnitId ?: return
        val snapshot = runCatching { target.getBannerAdSnapshot(targetAdUnitId, SLOT_KEY) }.getOrNull()
        // Ad info from the snapshot is preferred; a gateway error in either lookup leaves it null.
        val adInfo = snapshot?.adInfo ?: runCatching {
            target.getBannerAdInfo(targetAdUnitId, SLOT_KEY)
        }.getOrNull()
        val context = BannerRevenueContext(
            requestId = attempt.requestId,
            clientTraceId = attempt.clientTraceId,
            adUnitId = targetAdUnitId,
            provider = resolveBannerProvider(scene.adPlatform),
            materialGeneration = snapshot?.materialGeneration,
            refreshIndex = attempt.refreshIndex,
            retryCount = attempt.retryCount,
            adInfo = adInfo,
            identitySnapshot = attempt.identitySnapshot,
            requestedAtMs = attempt.requestedAtMs,
        )
        revenueContexts.stage(context)
        eventTracker.track(
            event = IaaAdEvent.Fill,
            scene = SCENE,
            sessionId = attempt.requestId,
            clientTraceId = attempt.clientTraceId,
            params = adParams(attempt, adInfo, durationMs = clock.nowMs() - attempt.requestedAtMs),
        )
        // Without a container, or while suspended for readiness, the fill is tracked but Filled is
        // not published.
        if (container == null || readinessSuspended) return
        mutableState.value = IaaBannerAdState.Filled(
            sceneState = scene,
            adRequestId = attempt.requestId,
            refreshIndex = attempt.refreshIndex,
            adInfo = adInfo,
        )
        val provider = resolveBannerProvider(scene.adPlatform)
        observeMaxBannerImpression(attempt)
        if (shouldScheduleManualBannerRefresh(provider)) {
            scheduleRefresh()
        }
    }

    /**
     * Needs foreground, a container attached to a window and shown, no earlier impression, and the
     * active generation. The staged revenue context is promoted before the event, so paid events
     * drained next find it active.
     */
    private fun reportImpression(attempt: LoadAttempt) {
        val bannerContainer = container
        if (
            !canReportBannerImpression(
                isForeground = foregroundFlow.value,
                isBannerAttachedToWindow = bannerContainer?.isAttachedToWindow == true,
                isBannerShown = bannerContainer?.isShown == true,
                alreadyReported = attempt.impressionReported,
            )
        ) return
        if (activeAttempt?.generation != attempt.generation) return
        revenueContexts.promote(attempt.requestId)
        attempt.impressionReported = true
        val durationMs = clock.nowMs() - attempt.requestedAtMs
        eventTracker.track(
            event = IaaAdEvent.Impression,
            scene = SCENE,
            sessionId = attempt.requestId,
            clientTraceId = attempt.clientTraceId,
            params = IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                adUnitId = adUnitId,
                durationMs = durationMs,
                retryCount = attempt.retryCount,
                identitySnapshot = attempt.identitySnapshot,
                refreshIndex = attempt.refreshIndex,
            ),
        )
        drainPendingPaid(attempt)
    }

    /**
     * The MAX impression listener stops even for repeated failures, but events, Failed and retries
     * happen once per attempt. retryState.afterFailure() gives the next retry count. A retry is
     * scheduled only while not exhausted, with that count as its guard.
     */
    private fun onRequestFailure(
        message: String,
        errorCode: Int?,
        scheduleBusinessRetry: Boolean = true,
        forceRefreshOnRetry: Boolean = false,
        isShowError: Boolean = false,
    ) {
        val attempt = activeAttempt ?: return
        cancelMaxImpressionObservation()
        if (attempt.failureReported) return
        attempt.failureReported = true
        eventTracker.track(
            event = bannerFailureEvent(isShowError),
            scene = SCENE,
            sessionId = attempt.requestId,
            clientTraceId = attempt.clientTraceId,
            params = IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                adUnitId = adUnitId,
                errorCode = errorCode,
                errorMessage = message,
                retryCount = attempt.retryCount,
                identitySnapshot = attempt.identitySnapshot,
                refreshIndex = attempt.refreshIndex,
            ),
        )
        val scene = sceneState ?: return
        mutableState.value = IaaBannerAdState.Failed(
            sceneState = scene,
            adRequestId = attempt.requestId,
            refreshIndex = attempt.refreshIndex,
            retryCount = attempt.retryCount,
            message = message,
            code = errorCode,
        )
        retryForceRefresh = forceRefreshOnRetry
        if (!scheduleBusinessRetry) return
        retryState = retryState.afterFailure()
        if (!retryState.exhausted) {
            scheduleRetry(retryState.retryCount)
        }
    }

    /**
     * The ledger decides whether a paid event counts; a rejected one is dropped. A paid event can
     * confirm a MAX impression first. That promotes the context, so this same event is reported
     * directly instead of being staged. Events with no active context for their material wait in
     * the ledger until an impression drains them.
     */
    private fun onPaidEvent(
        provider: IaaProvider,
        paidAdUnitId: String,
        event: AdsBannerPaidEvent,
    ) {
        val signal = processLedger.accept(provider, paidAdUnitId, event)
        if (!signal) return
        activeAttempt?.let { confirmMaxBannerImpression(it, BannerImpressionSignal.Paid) }
        val context = revenueContexts.activatedForMaterial(
            provider = provider,
            adUnitId = paidAdUnitId,
            materialGeneration = event.materialGeneration,
        )?.also { reportPaid(event.paid, it) }
        if (context != null) return
        processLedger.stage(provider, paidAdUnitId, event)
    }

    // Reports the paid events staged for the request that has just become the active revenue context.
    private fun drainPendingPaid(attempt: LoadAttempt) {
        revenueContexts.activatedByRequestId(attempt.requestId)?.let { context ->
            processLedger.drain(context).forEach { reportPaid(it, context) }
        }
    }

    /**
     * Value is micros divided by 1_000_000.0, so 2_500 micros reports 0.0025. Network, adapter,
     * source and response ids fall back to the ad info captured at fill when the paid event lacks
     * them.
     */
    private fun reportPaid(paid: AdsStatus.Paid, context: BannerRevenueContext) {
        eventTracker.track(
            event = IaaAdEvent.Revenue,
            scene = SCENE,
            sessionId = context.requestId,
            clientTraceId = context.clientTraceId,
            params = IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                adUnitId = context.adUnitId,
                retryCount = context.retryCount,
                adRevenueUsd = paid.valueMicros / MICROS_PER_UNIT,
                currencyCode = paid.currencyCode,
                precision = paid.precision,
                adNetwork = paid.adNetwork.ifBlank { context.adInfo?.adNetwork.orEmpty() },
                mediationPlatform = context.provider.wireName,
                adapter = paid.adapter ?: context.adInfo?.adapter,
                sourceId = paid.sourceId ?: context.adInfo?.sourceId,
                respondsId = paid.respondsId ?: context.adInfo?.responseId,
                identitySnapshot = context.identitySnapshot,
                refreshIndex = context.refreshIndex,
            ),
        )
    }

    /**
     * expectedRetryCount ties the timer to one failure. If a fill resets the count or a newer
     * failure changes it, the conditions are checked before and after the backoff and the stale
     * timer does nothing. The job is lazy and stored before start, so retryJob holds it when it
     * runs.
     */
    private fun scheduleRetry(expectedRetryCount: Int) {
        retryJob?.cancel()
        if (
            retryState.exhausted ||
            retryState.retryCount != expectedRetryCount ||
            !foregroundFlow.value ||
            container == null
        ) return
        val target = gateway ?: return
        if (!target.isReadyForAdRequests) return
        retryJob = uiScope.launch(start = CoroutineStart.LAZY) {
            delay(bannerBackoffMs(expectedRetryCount))
            if (
                retryState.exhausted ||
                retryState.retryCount != expectedRetryCount ||
                !foregroundFlow.value ||
                container == null ||
                gateway?.isReadyForAdRequests != true
            ) return@launch
            // Released before requesting, so the request's timer reset does not cancel this job.
            retryJob = null
            requestBanner(forceRefresh = retryForceRefresh)
        }.also { it.start() }
    }

    /**
     * The delay is read from the gateway when scheduling. When the gateway gives no delay, the
     * refresh request runs without waiting. After the wait, foreground, container and readiness
     * are checked again.
     */
    private fun scheduleRefresh() {
        refreshJob?.cancel()
        if (!foregroundFlow.value || container == null) return
        val target = gateway ?: return
        if (!target.isReadyForAdRequests) return
        val refreshDelayMs = runCatching {
            gateway?.getBannerAdRefreshDelayMs(adUnitId, SLOT_KEY)
        }.getOrNull()
        refreshJob = uiScope.launch(start = CoroutineStart.LAZY) {
            refreshDelayMs?.let { delay(it) }
            if (
                !foregroundFlow.value ||
                container == null ||
                gateway?.isReadyForAdRequests != true
            ) return@launch
            // Released before requesting, so the request's timer reset does not cancel this job.
            refreshJob = null
            requestBanner(forceRefresh = false)
        }.also { it.start() }
    }

    /**
     * Called when the app returns to foreground. An unready gateway suspends into Fallback, and a
     * suspended slot recovers. Otherwise the published state decides what restarts: a refresh for
     * Filled, a pending retry for Failed, and a fresh request for Fallback or for Hidden with a
     * gateway. Nothing starts while a recovery is pending.
     */
    private fun resumeTimers() {
        val targetContainer = container ?: return
        val target = gateway
        if (target != null && readinessJob?.isActive != true) {
            observeReadiness(target, targetContainer, attachGeneration.get())
        }
        if (target?.isReadyForAdRequests != true) {
            suspendForReadiness()
            return
        }
        if (readinessSuspended) {
            resumeAfterReadiness()
        } else if (readinessRecoveryJob?.isActive == true) {
            Unit
        } else when (mutableState.value) {
            is IaaBannerAdState.Filled -> {
                if (
                    shouldScheduleManualBannerRefresh(
                        provider = resolveBannerProvider(sceneState?.adPlatform),
                    )
                ) {
                    scheduleRefresh()
                }
            }

            is IaaBannerAdState.Failed -> if (retryState.hasPendingRetry) {
                scheduleRetry(retryState.retryCount)
            }

            is IaaBannerAdState.Fallback ->
                if (shouldRestartBannerFromFallback(hasAttempt = activeAttempt != null)) {
                    uiScope.launch { requestBanner(forceRefresh = false) }
                }

            IaaBannerAdState.Hidden -> if (gateway != null) {
                uiScope.launch { requestBanner(forceRefresh = false) }
            }
        }
    }

    private fun trackRemoveAdShow(requestId: String? = activeAttempt?.requestId) {
        eventTracker.track(
            event = IaaAdEvent.RemoveAdShow,
            scene = SCENE,
            sessionId = requestId,
            clientTraceId = clientTraceId,
            params = IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                identitySnapshot = activeAttempt?.identitySnapshot ?: frozenIdentitySnapshot,
            ),
        )
    }

    /**
     * Inventory reports whether the scene was shown, with the scene's raw ad unit even when the
     * request id is null.
     */
    private fun trackInventory(
        isShow: Boolean,
        scene: IaaSceneState?,
        requestId: String? = null,
    ) {
        eventTracker.track(
            event = IaaAdEvent.Inventory,
            scene = SCENE,
            sessionId = requestId,
            clientTraceId = clientTraceId,
            params = IaaAdEventParams(
                adFormat = IaaAdFormat.Banner,
                adUnitId = scene?.bannerAdUnitId,
                isShow = isShow,
                identitySnapshot = activeAttempt?.identitySnapshot ?: frozenIdentitySnapshot,
            ),
        )
    }

    private fun adParams(
        attempt: LoadAttempt,
        adInfo: AdsAdInfo?,
        durationMs: Long,
    ): IaaAdEventParams = IaaAdEventParams(
        adFormat = IaaAdFormat.Banner,
        adUnitId = adUnitId,
        durationMs = durationMs,
        retryCount = attempt.retryCount,
        adNetwork = adInfo?.adNetwork,
        mediationPlatform = resolveBannerProvider(sceneState?.adPlatform).wireName,
        adapter = adInfo?.adapter,
        sourceId = adInfo?.sourceId,
        respondsId = adInfo?.responseId,
        identitySnapshot = attempt.identitySnapshot,
        refreshIndex = attempt.refreshIndex,
    )

    /**
     * toSet means a gateway shared by several providers is cleared once; failures are ignored so
     * one gateway cannot stop the rest.
     */
    private fun clearAllProviderBannerCaches() {
        bannerGateways.values.toSet().forEach { candidate ->
            runCatching { candidate.clearBannerAdCache() }
        }
    }

    /**
     * Either the whole paid history is dropped or only the pending and staged revenue. Status is
     * reset on the pair the paid observation was bound to, which can differ from the current
     * gateway. The container is emptied but still referenced.
     */
    private fun hideAndRelease(clearRevenueHistory: Boolean = true) {
        cancelRequestWork()
        val currentGateway = observedPaidGateway ?: gateway
        val currentAdUnitId = observedPaidAdUnitId ?: adUnitId
        if (clearRevenueHistory) {
            processLedger.clearPaidHistory()
        } else {
            paidAttribution.discardPending()
            revenueContexts.discardStaged()
        }
        cancelPaidObservation()
        cancelBannerEventObservation()
        runCatching { currentGateway?.resetBannerAdStatus(currentAdUnitId, SLOT_KEY) }
        container?.removeAllViews()
        clearRequestContext()
        mutableState.value = IaaBannerAdState.Hidden
    }

    /**
     * Clears only the view and container reference; gateway, ad unit and attempt stay for a later
     * attach.
     */
    private fun detachCurrentView() {
        val currentGateway = gateway
        val currentAdUnitId = adUnitId
        runCatching { currentGateway?.detachBannerAd(currentAdUnitId, SLOT_KEY) }
        container?.removeAllViews()
        container = null
    }

    /**
     * Only for AppLovin MAX attempts still missing an impression, and only while the container's
     * tree observer is alive. Any earlier listener is removed first, so at most one is registered.
     */
    private fun observeMaxBannerImpression(attempt: LoadAttempt) {
        cancelMaxImpressionObservation()
        if (attempt.impressionReported) return
        if (resolveBannerProvider(sceneState?.adPlatform) != IaaProvider.AppLovinMax) return
        val bannerContainer = container ?: return
        val observer = bannerContainer.viewTreeObserver
        if (!observer.isAlive) return
        // Each drawn frame re-checks whether the MAX impression can be confirmed.
        val listener = ViewTreeObserver.OnPreDrawListener {
            confirmMaxBannerImpression(attempt, BannerImpressionSignal.PreDraw)
            true
        }
        maxImpressionContainer = bannerContainer
        maxImpressionPreDrawListener = listener
        observer.addOnPreDrawListener(listener)
    }

    private fun cancelBannerEventObservation() {
        bannerEventJob?.cancel()
        bannerEventJob = null
        observedBannerEventGateway = null
        observedBannerEventAdUnitId = null
    }

    /**
     * A MAX impression is confirmed only for the active attempt, after fill, in foreground, and
     * while the container is attached, shown and of non-zero width and height. The listener is
     * removed right after.
     */
    private fun confirmMaxBannerImpression(
        attempt: LoadAttempt,
        signal: BannerImpressionSignal,
    ) {
        val bannerContainer = container
        val bannerProvider = resolveBannerProvider(sceneState?.adPlatform)
        if (
            !shouldConfirmMaxBannerImpression(
                provider = bannerProvider,
                observedAttemptGeneration = attempt.generation,
                observedRequestId = attempt.requestId,
                activeAttemptGeneration = activeAttempt?.generation,
                activeRequestId = activeAttempt?.requestId,
                signal = signal,
                isForeground = foregroundFlow.value,
                isBannerAttachedToWindow = bannerContainer?.isAttachedToWindow == true,
                fillReported = attempt.fillReported,
                isBannerShown = bannerContainer?.isShown == true,
                bannerWidth = bannerContainer?.width ?: 0,
                bannerHeight = bannerContainer?.height ?: 0,
                alreadyReported = attempt.impressionReported,
            )
        ) return
        reportImpression(attempt)
        cancelMaxImpressionObservation()
    }

    /**
     * The listener is removed from the container it was added to, not the current one, since the
     * container may have changed.
     */
    private fun cancelMaxImpressionObservation() {
        val observedContainer = maxImpressionContainer
        val listener = maxImpressionPreDrawListener
        if (observedContainer != null && listener != null) {
            val observer = observedContainer.viewTreeObserver
            if (observer.isAlive) observer.removeOnPreDrawListener(listener)
        }
        maxImpressionContainer = null
        maxImpressionPreDrawListener = null
    }

    /**
     * Stops every job and observation but leaves attempt, scene and published state alone, so
     * resumeTimers can restart from them.
     */
    private fun cancelRequestWork() {
        readinessJob?.cancel()
        readinessRecoveryJob?.cancel()
        requestJob?.cancel()
        readinessJob = null
        readinessRecoveryJob = null
        requestJob = null
        cancelMaxImpressionObservation()
        statusJob?.cancel()
        retryJob?.cancel()
        refreshJob?.cancel()
        statusJob = null
        retryJob = null
        refreshJob = null
        cancelPaidObservation()
        cancelBannerEventObservation()
    }

    private fun cancelPaidObservation() {
        paidJob?.cancel()
        paidJob = null
        observedPaidGateway = null
        observedPaidAdUnitId = null
    }

    /**
     * Container, attachGeneration and attemptGeneration are not reset; generations only grow.
     */
    private fun clearRequestContext() {
        sceneState = null
        gateway = null
        adUnitId = null
        clientTraceId = null
        activeAttempt = null
        fallbackRequestId = null
        removeAdsShown = false
        retryState = IaaBannerRetryState()
        retryForceRefresh = false
        frozenIdentitySnapshot = null
        nextRequestId = null
        nextRefreshStartsAtZero = false
        readinessSuspended = false
        deferredForceRefresh = false
    }

    /**
     * The flags change as the attempt moves through prepare, fill, impression and failure.
     * Attempts are compared by identity or generation, never by data-class equality.
     */
    private data class LoadAttempt(
        val generation: Long,
        val requestId: String,
        val clientTraceId: String?,
        val requestedAtMs: Long,
        val refreshIndex: Int,
        val retryCount: Int,
        val identitySnapshot: IaaAdIdentitySnapshot? = null,
        var prepareStarted: Boolean = false,
        var prepareCompleted: Boolean = false,
        var fillReported: Boolean = false,
        var impressionReported: Boolean = false,
        var failureReported: Boolean = false,
    )

    private companion object {
        const val BANNER_ID_PREFIX = "banner"
        const val CONFIG_ERROR_CODE = -11_000
        const val GATEWAY_ERROR_CODE = -11_001
        const val MICROS_PER_UNIT = 1_000_000.0
        val SCENE = IaaScene.ChatBanner
        /**
         * Every gateway call uses this one slot key, so all cache, status and paid lookups refer
         * to the same slot.
         */
        val SLOT_KEY = IaaAdPlacement.BannerChatTop.wireName
    }
}
