package com.norlenex.ai.compose.iaa.chatlimit

import android.app.Activity

import androidx.compose.runtime.mutableStateOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatLimitAdBinding(
    factory: IaaChatLimitHostFactory,
    activity: Activity,
    context: IaaChatLimitContext,
    private val scope: CoroutineScope,
    isCurrentSession: () -> Boolean,
    isBlocked: () -> Boolean,
    isReplyInProgress: () -> Boolean,
    canShowEntrySheet: () -> Boolean,
    openSubscription: (Boolean) -> Unit,
    leaveChat: () -> Unit,
    onLegacyLimitChanged: (Boolean) -> Unit,
    onFeedback: (ChatLimitAdFeedback) -> Unit,
) {
    private var feedbackJob: Job? = null

    var active = true
        private set

    /**
     * Backed by Compose state so UI reading sheet, banner or flags recomposes on change.
     */
    private val sheetState = mutableStateOf<ChatLimitDialogUiState?>(null)

    var sheet: ChatLimitDialogUiState?
        get() = sheetState.value
        private set(value) {
            sheetState.value = value
        }

    private val bannerState = mutableStateOf<IaaChatLimitBanner?>(null)

    var banner: IaaChatLimitBanner?
        get() = bannerState.value
        private set(value) {
            bannerState.value = value
        }

    private val showResumedState = mutableStateOf(false)

    var showResumed: Boolean
        get() = showResumedState.value
        internal set(value) {
            showResumedState.value = value
        }

    private val canShowCountdownState = mutableStateOf(false)

    var canShowCountdown: Boolean
        get() = canShowCountdownState.value
        private set(value) {
            canShowCountdownState.value = value
        }

    var resumed = false

    var replyPresented = false

    /**
     * The second gate holds only when active, current session, resumed, not blocked, a reply
     * already presented and none in progress.
     */
    private val host = factory.create(
        activity,
        context,
        { active && isCurrentSession() },
        { active && isCurrentSession() && resumed && !isBlocked() && replyPresented && !isReplyInProgress() },
    )

    val controller = ChatLimitAdController(
        ioScope = scope,
        ads = host.ads,
        policy = host.policy,
        context = context,
        loadPermission = host.loadPermission,
        isCurrentSession = { active && isCurrentSession() },
        isPresentationAllowed = { resumed && !isBlocked() },
        // True while no reply has been presented yet or a reply is still in progress
        isReplyPresentationAllowed = { !replyPresented || isReplyInProgress() },
        canShowEntrySheet = canShowEntrySheet,
        onSheetChanged = { sheet = it },
        onBannerChanged = { banner = it },
        onEventsChanged = {},
        onCapacityLimitChanged = { limited ->
            if (active && isCurrentSession()) onLegacyLimitChanged(limited)
        },
        onCountdownChanged = { canShowCountdown = it },
        onFeedback = { feedback ->
            if (feedback == ChatLimitAdFeedback.ChatResumed) {
                // A repeated ChatResumed cancels the old timer, so an earlier countdown cannot
                // hide the new banner early; each one restarts the full 500 ms window.
                feedbackJob?.cancel()
                showResumed = true
                feedbackJob = scope.launch {
                    delay(500)
                    showResumed = false
                }
            } else {
                // ChatResumed is handled here and never reaches the caller; all other feedback
                // passes through.
                onFeedback(feedback)
            }
        },
        onPayClicked = openSubscription,
        onLeaveChat = leaveChat,
        onTrack = host.track,
        isTestAdAvailableProvider = {
            host.isTest() && ChatLimitAdTestMode.adDecision(context.ownerKey)?.adDue == true
        },
    )

    fun close() {
        // Cleared first so every gate built on active turns false before the controller shuts
        // down; a late capacity callback is then not forwarded.
        active = false
        feedbackJob?.cancel()
        controller.close()
        // Cleared so the UI drops any visible sheet and banner after close.
        sheet = null
        banner = null
    }
}
