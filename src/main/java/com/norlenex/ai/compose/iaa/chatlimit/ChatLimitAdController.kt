/*
 * Runs the chat-limit flow for one chat session. It decides when to block chat with a sheet that
 * offers a rewarded ad or a subscription, when to play an interstitial, and when to show a
 * non-blocking banner. Host events move a private phase machine, while coroutines on the given
 * scope fetch the offer, the send permit, the banner and ad results. Each async result is checked
 * against generation counters (opportunity, permissionRequest, bannerRequest, adRequest), so a
 * result from a superseded round or request is dropped. Every public entry point first calls
 * active(), which tears the controller down once the session stops being current.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import android.os.SystemClock
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * All UI output goes through the render and renderBanner callbacks. nowNanos defaults to elapsed
 * realtime, so deadlines are not affected by wall-clock changes. isNonBlockingAdDue lets an offer
 * be drained even after a successful reply.
 */
class ChatLimitAdController(
    private val scope: CoroutineScope,
    private val gateway: IaaChatLimitAdGateway,
    private val policyGateway: IaaChatLimitPolicyGateway,
    private val context: IaaChatLimitContext,
    private val loadPermission: suspend () -> NetworkSendMsgPermit,
    private val isCurrentSession: () -> Boolean,
    private val canPresent: () -> Boolean,
    private val isReplyInProgress: () -> Boolean,
    private val canShowEntrySheet: () -> Boolean,
    private val render: (ChatLimitDialogUiState?) -> Unit,
    private val renderBanner: (IaaChatLimitBanner?) -> Unit,
    private val onPermissionChanged: (NetworkSendMsgPermit) -> Unit,
    private val onLegacyLimitChanged: (Boolean) -> Unit,
    private val onCountdownEligibilityChanged: (Boolean) -> Unit,
    private val onFeedback: (ChatLimitAdFeedback) -> Unit,
    private val openSubscription: (fromSheet: Boolean) -> Unit,
    private val leaveChat: () -> Unit,
    reportAnalytics: (String, Map<String, Any>) -> Unit,
    private val nowNanos: () -> Long = { SystemClock.elapsedRealtimeNanos() },
    private val isNonBlockingAdDue: () -> Boolean = { false },
) {
    // Sheet, Rewarded, Interstitial and Subscription count as blocking. Closed is terminal: only
    // close() sets it, and afterwards active() is false for good.
    private enum class Phase { Chat, Sheet, Rewarded, Interstitial, Subscription, Closed }

    private val analytics = ChatLimitAnalytics(context, reportAnalytics, nowNanos)
    private val extraParams = mapOf("botId" to context.botId, "dialogueId" to context.dialogueId)
    private var phase = Phase.Chat
    private var paused = false
    private var pausedPhase: Phase? = null
    private var entered = false
    // Generation of the current limit round. newOpportunity and close bump it, and each coroutine
    // captures it so that current() rejects results from an older round.
    private var opportunity = 0L
    private var permissionRequest = 0L
    private var bannerRequest = 0L
    private var adRequest = 0L
    // True once the server rejected a send or a permit said allowSend == false. Together with
    // !replySucceeded it lets drainOffer act.
    private var denied = false
    // Absolute deadline in nowNanos time, taken from the permit countdown. It is null when there
    // is no countdown.
    private var deadlineNanos: Long? = null
    private var replySucceeded = false
    private var entryOpportunity = false
    private var offer: IaaChatLimitAdOffer? = null
    // Makes drainOffer act on an offer at most once per opportunity.
    private var offerConsumed = false
    // The user hid the sheet, but phase stays Sheet, so chat remains blocked until onSendAttempt
    // reopens it.
    private var sheetDismissed = false
    // Makes a countdown that reaches zero trigger only one permission refresh per deadline.
    // setDeadline clears it.
    private var deadlineRefreshed = false
    private var banner: IaaChatLimitBanner? = null
    // Cycle ids the user closed. They live for the controller's lifetime, because newOpportunity
    // does not clear them.
    private val closedBannerCycles = mutableSetOf<String>()
    private val shownBanners = mutableSetOf<IaaChatLimitBanner>()
    // Feedback held back while the sheet cannot be presented. onUiReady flushes it.
    private val pendingFeedback = mutableSetOf<ChatLimitAdFeedback>()
    private var offerRequested = false
    private var subscriptionFromSheet = false
    private var rewardedEntryVisible = false
    // Stays null until preload finishes, so the inventory report waits for a definite answer.
    private var rewardedInventoryReady: Boolean? = null
    private var rewardedInventoryReported = false
    private var watchAdClicked = false
    private var countdown: Job? = null
    private var offerJob: Job? = null
    private var permissionJob: Job? = null
    private var bannerJob: Job? = null
    private var adJob: Job? = null
    // rewardPending means an ad finished but the unlock is not yet settled. pendingSessionId is a
    // server-pending reward to poll. confirmedRewardAwaitingPermission means a confirmed reward is
    // waiting on the next permit.
    private var rewardPending = false
    private var pendingSessionId: String? = null
    private var confirmedRewardAwaitingPermission = false
    private var busy = false

    val isBlocking: Boolean
        get() = phase == Phase.Sheet || phase == Phase.Rewarded || phase == Phase.Interstitial || phase == Phase.Subscription

    // Runs only once. onNewRound also sets entered, so a later onEnter does nothing. It starts an
    // entry opportunity, which, unlike a new round, also refreshes the permit.
    fun onEnter() {
        if (!active() || entered) return
        entered = true
        newOpportunity(entry = true)
        queryOffer()
        refreshPermission()
        queryBanner()
    }

    // Ignored while blocking, so a sheet, ad or subscription in progress is not reset. It does not
    // fetch the permit.
    fun onNewRound() {
        if (!active() || isBlocking) return
        entered = true
        newOpportunity()
        queryOffer()
        queryBanner()
    }

    // Acts only to reopen a dismissed sheet. Before onUiReady re-renders it, it re-checks the
    // pending reward or the permit.
    fun onSendAttempt() {
        if (!active() || phase != Phase.Sheet || !sheetDismissed) return
        sheetDismissed = false
        if (pendingSessionId != null) refreshPendingReward() else refreshPermission()
        onUiReady()
    }

    // If the previous round already ended (a reply succeeded or its offer was used), a fresh
    // opportunity starts so that a new offer can be drained. The cached offer is then tried, the
    // permit refreshed, and an offer fetched if this round has none yet.
    fun onChatRejected() {
        if (!active() || phase == Phase.Rewarded || phase == Phase.Interstitial || phase == Phase.Subscription) return
        entryOpportunity = false
        if (phase == Phase.Chat && (replySucceeded || offerConsumed)) newOpportunity()
        replySucceeded = false
        denied = true
        drainOffer()
        refreshPermission()
        if (!offerRequested) queryOffer()
    }

    // When rolling over to a new round this keeps the current entryOpportunity flag, so the
    // canShowEntrySheet gate still applies.
    fun onRefreshPermission() {
        if (!active() || phase == Phase.Rewarded || phase == Phase.Interstitial || phase == Phase.Subscription) return
        if (phase == Phase.Chat && (replySucceeded || offerConsumed)) newOpportunity(entryOpportunity)
        if (pendingSessionId != null) refreshPendingReward() else refreshPermission()
    }

    // During a subscription, only the round is marked used; the phase is left for onResume. When a
    // non-blocking ad is due, the opportunity and its cached offer are kept so drainOffer can
    // still fire. Otherwise a new round starts already consumed, so a late offer result is not
    // shown.
    fun onReplySucceeded() {
        if (!active()) return
        if (phase == Phase.Subscription) {
            denied = false
            replySucceeded = true
            offerConsumed = true
            offerJob?.cancel()
            return
        }
        if (phase != Phase.Chat) return
        if (isNonBlockingAdDue()) {
            denied = false
            replySucceeded = true
            return
        }
        newOpportunity()
        replySucceeded = true
        offerConsumed = true
    }

    // Renders null directly instead of calling hideSheet, so the sheet analytics get no hidden
    // event. While paused, publishBanner renders no banner.
    fun onPause() {
        if (!active()) return
        paused = true
        pausedPhase = phase
        analytics.pauseBanner()
        countdown?.cancel()
        countdown = null
        rewardedEntryVisible = false
        render(null)
        publishBanner()
    }

    // A null pausedPhase means there was no matching pause. In Chat that skips the full restart,
    // and in Sheet it skips the permit and banner refresh unless a reward is pending. Rewarded and
    // Interstitial are left to their ad jobs.
    fun onResume() {
        if (!active()) return
        paused = false
        val active = pausedPhase
        pausedPhase = null
        when (phase) {
            Phase.Chat -> if (active == Phase.Chat) {
                newOpportunity(entry = true)
                queryOffer()
                refreshPermission()
                queryBanner()
            }
            Phase.Sheet -> {
                if (pendingSessionId != null) refreshPendingReward()
                else if (rewardPending || active != null) {
                    if (permissionJob?.isActive != true) refreshPermission()
                }
                if (active != null) queryBanner()
            }
            Phase.Subscription -> {
                // Coming back from the subscription flow returns to wherever it started. The
                // permit is then re-checked to see whether the limit was lifted.
                phase = if (subscriptionFromSheet) Phase.Sheet else Phase.Chat
                subscriptionFromSheet = false
                if (pendingSessionId != null) refreshPendingReward() else refreshPermission()
                queryBanner()
            }
            else -> Unit
        }
        onUiReady()
    }

    // Central re-render. When presentation is not possible, the sheet is cleared. Otherwise the
    // cached offer is drained, the sheet published and queued feedback delivered.
    fun onUiReady() {
        if (!active()) return
        publishBanner()
        if (!presentationReady()) {
            rewardedEntryVisible = false
            render(null)
            return
        }
        if (sheetDismissed || phase == Phase.Subscription || phase == Phase.Interstitial) return
        drainOffer()
        // drainOffer may have just started an interstitial, so the phase is checked again.
        if (phase != Phase.Interstitial) {
            publishSheet()
            // The set is copied and cleared before dispatch, so feedback queued again from inside
            // onFeedback goes into the emptied set.
            pendingFeedback.toList().also { pendingFeedback.clear() }.forEach { feedback ->
                onFeedback(feedback)
            }
        }
    }

    // Called by the host once the sheet is actually on screen. The inventory report needs both
    // this visibility flag and a known preload result.
    fun onSheetShown() {
        if (!active() || sheetDismissed || phase != Phase.Sheet || !presentationReady()) return
        analytics.onSheetShown()
        rewardedEntryVisible = true
        reportRewardedInventory()
    }

    // Reports to the gateway at most once per opportunity. Closing or subscribing before the
    // preload finishes passes false, so the report is still made; for example, a null readiness
    // becomes hasCompletableOffer = false.
    private fun reportRewardedInventory(
        hasCompletableOffer: Boolean? = rewardedInventoryReady,
    ) {
        if (
            !active() || sheetDismissed || phase != Phase.Sheet || !presentationReady() ||
            !rewardedEntryVisible || rewardedInventoryReported || hasCompletableOffer == null
        ) return
        rewardedInventoryReported = true
        gateway.onRewardedEntryShown(hasCompletableOffer)
    }

    // Bumping permissionRequest and cancelling the countdown stops a permit result or a zero tick
    // from replacing the ad flow. The Rewarded phase keeps the sheet rendered and busy while the
    // ad plays.
    fun onWatchAd() {
        if (!active() || sheetDismissed || phase != Phase.Sheet || busy || rewardPending || !presentationReady()) return
        rewardedEntryVisible = true
        reportRewardedInventory()
        val current = opportunity
        val request = ++adRequest
        adJob?.cancel()
        countdown?.cancel()
        permissionRequest++
        permissionJob?.cancel()
        watchAdClicked = true
        analytics.onSheetExit(ChatLimitSheetExit.WatchAd)
        busy = true
        phase = Phase.Rewarded
        publishSheet()
        adJob = scope.launch {
            val result = runCatching { gateway.showRewardedAd(extraParams) }
                .getOrElse {
                    // Cancellation is rethrown so that cancelling the job is not turned into a
                    // Failed result with user feedback.
                    if (it is CancellationException) throw it
                    logFailure("rewarded ad", it)
                    IaaChatLimitAdResult.Failed(it.message.orEmpty())
                }
            // Only the latest ad request within the same round may apply its result.
            if (!current(current) || request != adRequest) {
                return@launch
            }
            applyRewardResult(result)
            queryBanner()
        }
    }

    // Always returns to Sheet. A confirmed reward stays busy until refreshPermission settles it. A
    // server-pending result is polled later by refreshPendingReward. A Failed result with code
    // -10004 gives ChatStillBlocked, and any other outcome gives AdUnavailable.
    private fun applyRewardResult(result: IaaChatLimitAdResult) {
        phase = Phase.Sheet
        when (result) {
            IaaChatLimitAdResult.RewardConfirmed -> {
                pendingSessionId = null
                rewardPending = true
                confirmedRewardAwaitingPermission = true
                busy = true
                publishSheet()
                refreshPermission(afterReward = true)
            }
            is IaaChatLimitAdResult.ServerPending -> {
                pendingSessionId = result.sessionId
                busy = false
                rewardPending = true
                publishSheet()
            }
            else -> {
                busy = false
                publishSheet()
                feedback(
                    if (result is IaaChatLimitAdResult.Failed && result.code == -10004) ChatLimitAdFeedback.ChatStillBlocked
                    else ChatLimitAdFeedback.AdUnavailable
                )
            }
        }
    }

    // Does nothing without a session id or while an ad job is running. Its result goes through
    // applyRewardResult, so it can confirm, stay pending or fail.
    private fun refreshPendingReward() {
        val sessionId = pendingSessionId ?: return
        if (adJob?.isActive == true) return
        val current = opportunity
        val request = ++adRequest
        busy = true
        publishSheet()
        adJob = scope.launch {
            val result = runCatching { gateway.refreshReward(sessionId) }
                .getOrElse {
                    if (it is CancellationException) throw it
                    logFailure("reward refresh", it)
                    IaaChatLimitAdResult.Failed(it.message.orEmpty())
                }
            if (!current(current) || request != adRequest) return@launch
            applyRewardResult(result)
        }
    }

    // Only hides the sheet. The phase stays Sheet, so isBlocking stays true.
    fun onDismissOffer() {
        if (!active() || sheetDismissed || phase != Phase.Sheet || !presentationReady()) return
        sheetDismissed = true
        analytics.onSheetExit(ChatLimitSheetExit.Dismiss)
        countdown?.cancel()
        countdown = null
        hideSheet()
    }

    // notifySheetClosed is called only if watch-ad was not clicked this round. The finally block
    // makes close and leaveChat run even if that call throws.
    fun onCloseOffer() {
        if (!active() || sheetDismissed || phase != Phase.Sheet || !presentationReady()) return
        reportRewardedInventory(rewardedInventoryReady ?: false)
        analytics.onSheetExit(ChatLimitSheetExit.Dismiss)
        try {
            if (!watchAdClicked) policyGateway.notifySheetClosed(context)
        } finally {
            close()
            leaveChat()
        }
    }

    fun onSubscribe() {
        if (!active() || sheetDismissed || phase != Phase.Sheet || !presentationReady()) return
        reportRewardedInventory(rewardedInventoryReady ?: false)
        startSubscription(fromSheet = true)
    }

    // A shown event for a cycle other than the current banner's is ignored. shownBanners makes the
    // policy notification fire once per banner value.
    fun onBannerShown(cycleId: String) {
        if (!active() || paused || !canPresent() || phase != Phase.Chat) return
        val current = banner?.takeIf { it.cycleId == cycleId } ?: return
        analytics.onBannerShown(current)
        if (shownBanners.add(current)) policyGateway.notifyBannerShown(context, current)
    }

    fun onBannerClose() {
        if (!active() || paused || !canPresent() || phase != Phase.Chat) return
        val current = banner ?: return
        analytics.onBannerClosed()
        // The cycle is remembered so that later queries reporting the same cycle keep the banner
        // hidden.
        closedBannerCycles += current.cycleId
        banner = null
        publishBanner()
        policyGateway.notifyBannerClosed(context, current)
    }

    fun onBannerSubscribe() {
        if (!active() || banner == null || phase != Phase.Chat || paused || !canPresent()) return
        startSubscription(fromSheet = false)
    }

    // Idempotent. Bumping every counter makes any coroutine still in flight drop its result.
    fun close() {
        if (phase == Phase.Closed) return
        phase = Phase.Closed
        opportunity++
        permissionRequest++
        bannerRequest++
        adRequest++
        offerJob?.cancel()
        permissionJob?.cancel()
        bannerJob?.cancel()
        adJob?.cancel()
        countdown?.cancel()
        pendingFeedback.clear()
        onCountdownEligibilityChanged(false)
        onLegacyLimitChanged(false)
        banner = null
        hideSheet()
        publishBanner()
        gateway.close()
    }

    // Any entry point that finds the session no longer current closes the controller as a side
    // effect.
    private fun active(): Boolean {
        if (phase == Phase.Closed) return false
        if (isCurrentSession()) return true
        close()
        return false
    }
    private fun current(generation: Long) = active() && generation == opportunity
    // The sheet and banner are never shown while paused, when the host refuses, or while a reply
    // is streaming.
    private fun presentationReady() = !paused && canPresent() && !isReplyInProgress()

    // Resets all per-round state and cancels offer, permit, ad and countdown work. Banner state,
    // closedBannerCycles, shownBanners and pause state are kept.
    private fun newOpportunity(entry: Boolean = false) {
        opportunity++
        permissionRequest++
        adRequest++
        offerJob?.cancel()
        permissionJob?.cancel()
        adJob?.cancel()
        countdown?.cancel()
        onCountdownEligibilityChanged(false)
        onLegacyLimitChanged(false)
        phase = Phase.Chat
        entryOpportunity = entry
        sheetDismissed = false
        denied = false
        replySucceeded = false
        offerRequested = false
        offer = null
        offerConsumed = false
        rewardedEntryVisible = false
        rewardedInventoryReady = null
        rewardedInventoryReported = false
        watchAdClicked = false
        rewardPending = false
        pendingSessionId = null
        confirmedRewardAwaitingPermission = false
        busy = false
        deadlineNanos = null
        deadlineRefreshed = false
        pendingFeedback.clear()
        hideSheet()
    }

    // The result is kept only for the same opportunity. The countdown is eligible for any offer
    // except Rewarded, including a failure.
    private fun queryOffer() {
        val current = opportunity
        offerRequested = true
        offerJob = scope.launch {
            val result = runCatching { gateway.queryOffer(extraParams) }
                .getOrElse {
                    if (it is CancellationException) throw it
                    logFailure("offer", it)
                    IaaChatLimitAdOffer.Failed(it.message.orEmpty())
                }
            if (!current(current)) return@launch
            offer = result
            onCountdownEligibilityChanged(result != IaaChatLimitAdOffer.Rewarded)
            drainOffer()
        }
    }

    private fun drainOffer() {
        // Needs a pending block (denied and no later successful reply) or a due non-blocking ad.
        // For example, denied = true with replySucceeded = false proceeds, while a successful
        // reply with no ad due returns.
        if (!active() || offerConsumed || phase != Phase.Chat || !((denied && !replySucceeded) || isNonBlockingAdDue()) || !presentationReady()) return
        val result = offer ?: return
        offerConsumed = true
        when (result) {
            IaaChatLimitAdOffer.Rewarded -> {
                // On an entry opportunity, the sheet appears only if canShowEntrySheet allows it.
                // Otherwise the offer is consumed without being shown.
                if (!entryOpportunity || canShowEntrySheet()) {
                    phase = Phase.Sheet
                    busy = true
                    publishSheet()
                    preload()
                }
            }
            IaaChatLimitAdOffer.Interstitial -> showInterstitial()
            IaaChatLimitAdOffer.Unavailable,
            is IaaChatLimitAdOffer.Failed -> {
                // The legacy limit is turned on only for a real denial, not for a non-blocking ad
                // slot.
                if (denied) onLegacyLimitChanged(true)
            }
        }
    }

    // The sheet stays busy until the preload returns. busy is cleared whatever the result, but
    // readiness is true only for Ready.
    private fun preload() {
        val current = opportunity
        val request = ++adRequest
        adJob = scope.launch {
            val result = runCatching { gateway.preloadRewardedAd(extraParams) }
                .getOrElse {
                    if (it is CancellationException) throw it
                    logFailure("preload", it)
                    IaaChatLimitPreloadResult.Failed(it.message.orEmpty())
                }
            if (!current(current) || request != adRequest || phase != Phase.Sheet) return@launch
            rewardedInventoryReady = result == IaaChatLimitPreloadResult.Ready
            busy = false
            reportRewardedInventory()
            publishSheet()
        }
    }

    // Used when an interstitial does not end as InterstitialClosed. The offer falls back to
    // Unavailable and is made drainable again, so a still-denied chat switches to the legacy
    // limit.
    private fun restoreCountdown() {
        phase = Phase.Chat
        busy = false
        countdown?.cancel()
        hideSheet()
        offer = IaaChatLimitAdOffer.Unavailable
        offerConsumed = false
        drainOffer()
        publishBanner()
    }

    // Any permit refresh in flight is cancelled so it cannot change state during the ad. Leaving
    // Chat also hides the banner.
    private fun showInterstitial() {
        val current = opportunity
        val request = ++adRequest
        permissionRequest++
        permissionJob?.cancel()
        phase = Phase.Interstitial
        publishBanner()
        adJob = scope.launch {
            val result = runCatching { gateway.showInterstitialAd(extraParams) }
                .getOrElse {
                    if (it is CancellationException) throw it
                    logFailure("interstitial", it)
                    IaaChatLimitAdResult.Failed(it.message.orEmpty())
                }
            if (!current(current) || request != adRequest) return@launch
            if (result == IaaChatLimitAdResult.InterstitialClosed) {
                phase = Phase.Chat
            } else {
                restoreCountdown()
            }
            refreshPermission()
            queryBanner()
        }
    }

    // The permit is fetched for the current round. Both the failure path and the success path
    // recheck the opportunity and the latest request before acting.
    private fun refreshPermission(afterReward: Boolean = false) {
        val current = opportunity
        val request = ++permissionRequest
        permissionJob?.cancel()
        permissionJob = scope.launch {
            val permit = runCatching { loadPermission() }
                .getOrElse {
                    if (it is CancellationException) throw it
                    logFailure("permission", it)
                    null
                }
                ?: run {
                    // A null permit means loading failed. A confirmed reward then stops being
                    // busy, and only a post-reward refresh reports PermissionUnavailable.
                    if (!current(current) || request != permissionRequest) return@launch
                    if (confirmedRewardAwaitingPermission) {
                        busy = false
                        publishSheet()
                    }
                    if (afterReward) feedback(ChatLimitAdFeedback.PermissionUnavailable)
                    return@launch
                }
            if (!current(current) || request != permissionRequest) return@launch
            onPermissionChanged(permit)
            // Rechecked after the host callback, because the round or request may have moved on
            // while it ran.
            if (!current(current) || request != permissionRequest) return@launch

            val wasBlocked = denied
            // A null allowSend leaves denied unchanged.
            permit.allowSend?.let { denied = it == false }
            setDeadline(permit.countdownInSeconds)
            // The unblock path applies only when sending is allowed, no non-blocking ad is due and
            // no reward session is pending. It closes the sheet and cancels any ad. ChatResumed is
            // sent only if chat had been denied or a confirmed reward was waiting.
            if (permit.allowSend == true && !isNonBlockingAdDue() && pendingSessionId == null) {
                val wasPendingConfirmation = confirmedRewardAwaitingPermission
                onLegacyLimitChanged(false)
                offerConsumed = true
                rewardPending = false
                confirmedRewardAwaitingPermission = false
                adRequest++
                adJob?.cancel()
                phase = Phase.Chat
                sheetDismissed = false
                busy = false
                countdown?.cancel()
                pendingFeedback.clear()
                hideSheet()
                if (wasBlocked || wasPendingConfirmation) {
                    feedback(ChatLimitAdFeedback.ChatResumed)
                }
                publishBanner()
            } else {
                // A confirmed reward is settled only by a definite allowSend value. A null value
                // merely clears busy.
                if (confirmedRewardAwaitingPermission && permit.allowSend != null) {
                    confirmedRewardAwaitingPermission = false
                    rewardPending = false
                    busy = false
                }
                if (afterReward && permit.allowSend == false) {
                    feedback(ChatLimitAdFeedback.ChatStillBlocked)
                }
                if (permit.allowSend == null) {
                    busy = false
                    if (afterReward) feedback(ChatLimitAdFeedback.PermissionUnavailable)
                }
                // Fetches an offer only if this round has none yet and is not already used.
                // drainOffer and publishSheet then show the block and start any countdown.
                if (!offerRequested && !replySucceeded && !offerConsumed) queryOffer()
                drainOffer()
                publishSheet()
            }
        }
    }

    // Marking the offer used and bumping both request counters stops pending offer, ad or permit
    // results from reopening the sheet behind the subscription screen.
    private fun startSubscription(fromSheet: Boolean) {
        if (fromSheet) analytics.onSheetExit(ChatLimitSheetExit.Subscribe)
        analytics.pauseBanner()
        offerConsumed = true
        offerJob?.cancel()
        adRequest++
        adJob?.cancel()
        permissionRequest++
        permissionJob?.cancel()
        countdown?.cancel()
        busy = false
        subscriptionFromSheet = fromSheet
        phase = Phase.Subscription
        hideSheet()
        publishBanner()
        openSubscription(fromSheet)
    }

    // Tied only to bannerRequest, not to the round, so a new opportunity does not cancel it. A
    // Failed result keeps the current banner, and a visible banner from a closed cycle leaves the
    // previous value in place.
    private fun queryBanner() {
        val request = ++bannerRequest
        bannerJob?.cancel()
        bannerJob = scope.launch {
            val result = runCatching { policyGateway.queryBanner(context) }
                .getOrElse {
                    if (it is CancellationException) throw it
                    logFailure("banner", it)
                    IaaChatLimitBannerResult.Failed(it.message.orEmpty())
                }
            if (!active() || request != bannerRequest) return@launch
            when (result) {
                IaaChatLimitBannerResult.Hidden -> banner = null
                is IaaChatLimitBannerResult.Visible ->
                    if (result.banner.cycleId !in closedBannerCycles) banner = result.banner
                is IaaChatLimitBannerResult.Failed -> Unit
            }
            publishBanner()
        }
    }

    private fun hideSheet() {
        rewardedEntryVisible = false
        analytics.onSheetHidden()
        render(null)
    }

    // Analytics always receives the stored banner. It is rendered only in Chat while unpaused and
    // presentable.
    private fun publishBanner() {
        analytics.onBannerStateChanged(banner)
        val visible = banner.takeIf { phase == Phase.Chat && !paused && canPresent() }
        if (visible == null) analytics.pauseBanner()
        renderBanner(visible)
    }

    // Logs only the exception class name, not its message.
    private fun logFailure(operation: String, error: Throwable) {
        AppLogger.d(TAG) { "$operation failed (${error::class.java.simpleName})" }
    }

    // Feedback is deferred whenever the sheet cannot appear, and onUiReady delivers it later.
    private fun feedback(value: ChatLimitAdFeedback) {
        if (!active()) return
        // Queue feedback until the sheet can be presented again.
        if (sheetDismissed || !presentationReady() || phase == Phase.Subscription) {
            pendingFeedback += value
        } else {
            onFeedback(value)
        }
    }

    // Null or non-positive seconds clear the deadline. Otherwise, for example, 30 s gives now +
    // 30_000_000_000 ns. The clamp to Int.MAX_VALUE seconds keeps the product near 2.1e18, below
    // Long.MAX_VALUE.
    private fun setDeadline(seconds: Long?) {
        countdown?.cancel()
        countdown = null
        deadlineNanos = seconds?.takeIf { it > 0 }
            ?.let { nowNanos() + it.coerceAtMost(Int.MAX_VALUE.toLong()) * 1_000_000_000L }
        deadlineRefreshed = false
    }

    // Rounds up to whole seconds and never goes below zero. For example, 1.2 s left gives 2, and a
    // passed deadline gives 0.
    private fun remainingSeconds(): Int? = deadlineNanos?.let {
        val remaining = (it - nowNanos()).coerceAtLeast(0)
        ((remaining + 999_999_999L) / 1_000_000_000L).toInt()
    }

    // Renders during Sheet and Rewarded, but the countdown runs only in Sheet. It starts once per
    // deadline and never runs twice at the same time.
    private fun publishSheet() {
        if (!active() || (phase != Phase.Sheet && phase != Phase.Rewarded)) return
        publishBanner()
        if (sheetDismissed || !presentationReady()) return
        render(ChatLimitDialogUiState(busy, rewardPending, remainingSeconds()))
        if (phase != Phase.Sheet || deadlineNanos == null || deadlineRefreshed) return
        if (countdown?.isActive == true) return
        val current = opportunity
        countdown = scope.launch {
            // yield lets the caller finish its state changes before the first tick.
            yield()
            // The loop stops when the round changes, the phase leaves Sheet, the sheet is
            // dismissed or presentation is blocked. A later publishSheet restarts it.
            while (current(current) && phase == Phase.Sheet && !sheetDismissed && presentationReady()) {
                val remaining = remainingSeconds() ?: return@launch
                render(ChatLimitDialogUiState(busy, rewardPending, remaining))
                // At zero the permit is fetched once. If it brings a new deadline, setDeadline
                // re-arms the countdown.
                if (remaining == 0) {
                    deadlineRefreshed = true
                    refreshPermission()
                    return@launch
                }
                delay(1_000)
            }
        }
    }

    private companion object {
        const val TAG = "ChatLimitAdController"
    }
}
