/*
 * Builds and manages a chat-limit ad session for one chat screen, tied to a single owner key, bot
 * and dialogue. `rememberChatLimitAds` builds a `ChatLimitAdBinding` only when ads are allowed and
 * every id is present, and registers its controller on the view model while it is in composition.
 * It forwards resume and pause events and reply-presentation readiness to the controller. The
 * binding turns the controller's render callbacks into Compose state and gates them with
 * predicates that check the session is still current.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import android.app.Activity

import androidx.compose.runtime.mutableStateOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.network.model.chat.BotLevel
import com.norlenex.ai.user.export.UserGateway

/**
 * Holds one `ChatLimitAdController` and the host built for the same context, and exposes the
 * controller's output as observable state; `close` must be called once the binding leaves
 * composition.
 */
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
    /**
     * The pending job that hides the resumed notice; it is cancelled before a new one starts so an
     * older timer cannot hide a newer notice early.
     */
    private var feedbackJob: Job? = null

    /**
     * Cleared only by `close`; every current-session predicate checks it, so callbacks that arrive
     * after close are ignored.
     */
    var active = true
        private set

    /**
     * Backs `sheet` with Compose state so the UI recomposes whenever the controller renders a
     * dialog, or clears it with null.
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

    /**
     * True for 500 ms after a ChatResumed feedback; the setter is internal so other code in the
     * module can dismiss it early.
     */
    private val showResumedState = mutableStateOf(false)

    var showResumed: Boolean
        get() = showResumedState.value
        internal set(value) {
            showResumedState.value = value
        }

    /**
     * Set only through the controller's countdown-eligibility callback.
     */
    private val canShowCountdownState = mutableStateOf(false)

    var canShowCountdown: Boolean
        get() = canShowCountdownState.value
        private set(value) {
            canShowCountdownState.value = value
        }

    /**
     * Set by the screen's lifecycle effect: true between resume and pause.
     */
    var resumed = false

    /**
     * Set true by the screen two frames after a reply settles with nothing blocking it. The screen
     * resets it whenever a reply is in progress, presentation is blocked or no sheet is showing.
     */
    var replyPresented = false

    /**
     * The second predicate is stricter than the first: on top of being current, it requires the
     * screen to be resumed and unblocked, a reply to have been presented, and no reply in
     * progress.
     */
    private val host = factory.create(
        activity,
        context,
        { active && isCurrentSession() },
        { active && isCurrentSession() && resumed && !isBlocked() && replyPresented && !isReplyInProgress() },
    )

    /**
     * Controller callbacks that write state (`render`, `renderBanner`, countdown) apply without a
     * session check. Only `onLegacyLimitChanged` is dropped once the session is no longer current.
     */
    val controller = ChatLimitAdController(
        scope = scope,
        gateway = host.ads,
        policyGateway = host.policy,
        context = context,
        loadPermission = host.loadPermission,
        isCurrentSession = { active && isCurrentSession() },
        canPresent = { resumed && !isBlocked() },
        // True while no reply has been presented yet or a reply is still in progress
        isReplyInProgress = { !replyPresented || isReplyInProgress() },
        canShowEntrySheet = canShowEntrySheet,
        render = { sheet = it },
        renderBanner = { banner = it },
        onPermissionChanged = {},
        onLegacyLimitChanged = { limited ->
            if (active && isCurrentSession()) onLegacyLimitChanged(limited)
        },
        onCountdownEligibilityChanged = { canShowCountdown = it },
        onFeedback = { feedback ->
            if (feedback == ChatLimitAdFeedback.ChatResumed) {
                // ChatResumed is handled here and never reaches the caller's `onFeedback`; it only
                // shows the resumed flag for 500 ms.
                feedbackJob?.cancel()
                showResumed = true
                feedbackJob = scope.launch {
                    delay(500)
                    showResumed = false
                }
            } else {
                // Any other feedback is passed to the caller unchanged.
                onFeedback(feedback)
            }
        },
        openSubscription = openSubscription,
        leaveChat = leaveChat,
        reportAnalytics = host.track,
        isNonBlockingAdDue = {
            host.isTest && ChatLimitAdTestMode.adDecision(context.ownerKey)?.adDue == true
        },
    )

    /**
     * Marks the binding inactive first so in-flight predicates fail, then stops the timer and the
     * controller and clears the visible sheet and banner.
     */
    fun close() {
        active = false
        feedbackJob?.cancel()
        controller.close()
        sheet = null
        banner = null
    }
}

/**
 * Checks that the request captured in `limitContext` and `token` still matches live state: ads are
 * still allowed, and the owner key, gateway token, dialogue id and bot id all remain unchanged.
 */
private fun isSameAdRequest(
	limitContext:IaaChatLimitContext,

	gateway:UserGateway,

	token:String?,

	vm:ChatDetailVM,

	canRequest:State<()->Boolean>,

	ownerKey:State<String?>
):Boolean{
	
	return canRequest.value()&&
	   ownerKey.value == limitContext.ownerKey&&
	   gateway.token == token&&
	   vm.dialogueId.value == limitContext.dialogueId&&
	   vm.botId == limitContext.botId
}

/**
 * Returns null when ads are disabled or not allowed, when the context is not an Activity, or when
 * any id is blank; otherwise returns a binding kept until one of the remember keys changes.
 */
@Composable
fun rememberChatLimitAds(
    vm: ChatDetailVM,
    userGateway: UserGateway,
    ownerKey: String?,
    botId: String,
    dialogueId: String,
    enabled: Boolean,
    canRequestAds: () -> Boolean,
    presentationBlocked: Boolean,
    renderedHistory: List<ItemChatHistoryModel>,
    openSubscription: (Boolean) -> Unit,
    leaveChat: () -> Unit,
    onFeedback: (ChatLimitAdFeedback) -> Unit,
): ChatLimitAdBinding? {
    val context = LocalContext.current
    // A non-Activity context, such as a wrapped one, yields null and so no binding.
    val activity = context as? Activity

    val scope = rememberCoroutineScope()

    val adTestState by ChatLimitAdTestMode.state.collectAsState()

    val gateway: UserGateway = userGateway

    // Read during composition and used as a remember key, so a token change rebuilds the binding;
    // the captured value is compared later in `isSameAdRequest`.
    val gatewayToken = gateway.token

    // These updated-state holders let long-lived lambdas read the latest arguments without forcing
    // the binding to be rebuilt.
    val currentOwnerKey = rememberUpdatedState(ownerKey)

    val currentPresentationBlocked = rememberUpdatedState(presentationBlocked)

    val currentOpenSubscription = rememberUpdatedState(openSubscription)

    val currentLeaveChat = rememberUpdatedState(leaveChat)

    val currentFeedback = rememberUpdatedState(onFeedback)

    val currentCanRequestAds = rememberUpdatedState(canRequestAds)

    // A change to the test-mode revision also rebuilds the binding, even when no ids have changed.
    val binding: ChatLimitAdBinding? = remember(
        activity,
        gatewayToken,
        ownerKey,
        botId,
        dialogueId,
        enabled,
        adTestState.revision,
    ) {
        // `canRequestAds` is read here only at creation; later changes show up through
        // `isSameAdRequest`.
        if (!enabled || !currentCanRequestAds.value())
            return@remember null

        if (activity == null || ownerKey.isNullOrBlank() || botId.isBlank() || dialogueId.isBlank())
            return@remember null

        val limitContext = IaaChatLimitContext(
            ownerKey = ownerKey,
            botId = botId,
            dialogueId = dialogueId,
        )

        ChatLimitAdBinding(
            factory = DI.koin.get<IaaChatLimitHostFactory>(),
            activity = activity,
            context = limitContext,
            scope = scope,

            isCurrentSession = {
                isSameAdRequest(
					limitContext=limitContext,
					gateway=gateway,
					token=gatewayToken,
					vm=vm,
					canRequest=currentCanRequestAds,
					ownerKey=currentOwnerKey
				)
            },

            isBlocked = { currentPresentationBlocked.value },

            isReplyInProgress = vm::isChatAdReplyInProgress,

            canShowEntrySheet = { vm.dialogue.value?.botLevel == BotLevel.NORMAL },

            openSubscription = { currentOpenSubscription.value(it) },

            leaveChat = { currentLeaveChat.value() },

            onLegacyLimitChanged = vm::setChatAdLimitFallback,

            onFeedback = { currentFeedback.value(it) }
        )
    }

    // The controller is published on the view model only while this binding is in composition;
    // `onEnter` runs after that registration.
    DisposableEffect(binding) {
        if (binding != null) {
            vm.chatLimitAdController = binding.controller

            vm.chatLimitAdOwnerKey = ownerKey

            binding.controller.onEnter()
        }

        onDispose {
            val currentController = vm.chatLimitAdController

            // The registration is cleared only if it still points to this binding's controller, so
            // a newer binding that has already registered is not wiped out.
            if (currentController === binding?.controller) {
                vm.setChatAdLimitFallback(false)

                vm.chatLimitAdController = null

                vm.chatLimitAdOwnerKey = null
            }

            binding?.close()
        }
    }

    // Mirrors the lifecycle into the binding's `resumed` flag before the controller hears about
    // resume or pause, so its `canPresent` check reads the new value.
    LifecycleResumeEffect(binding) {
        binding?.resumed = true

        binding?.controller?.onResume()

        onPauseOrDispose {
            binding?.resumed = false

            binding?.controller?.onPause()
        }
    }

    val replyInProgress by vm.chatAdReplyInProgress.collectAsState()

    // Reruns whenever the binding, the reply progress, the rendered history or the blocked flag
    // changes.
    LaunchedEffect(
        binding,
        replyInProgress,
        renderedHistory,
        presentationBlocked
    ) {
        if (
            replyInProgress ||
            presentationBlocked ||
            binding?.sheet == null
        ) {
            binding?.replyPresented = false
        }

        // Called on every run, even while a reply is unfinished.
        binding?.controller?.onUiReady()

        if (
            binding == null ||
            replyInProgress ||
            presentationBlocked ||
            binding.replyPresented
        ) {
            return@LaunchedEffect
        }

        // Let two frames pass before marking the reply as presented.
        withFrameNanos {}

        withFrameNanos {}

        binding.replyPresented = true

        binding.controller.onUiReady()
    }

    return binding
}
