/*
 * Builds the chat detail screen by turning view-model, user, ad and purchase flows into Compose
 * state, wiring one-shot effects, and handing everything to ChatDetailScreenContent. Effects turn
 * view-model flows into toasts, back-stack navigation and dialog changes. A remembered
 * ChatDetailScreenBackStack is shared by the intimacy handler, the pending-task handler, the
 * record-permission launcher and the content, and its top route is reported back to the view
 * model. A shared shouldBlur flag lets event handling blur the whole screen. The launchers and
 * focus requester are created before the collectors that capture them.
 */
package com.norlenex.ai.compose.chat

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.norlenex.ai.comp.component.image.imageDownloader
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.string.getStringResourceParams
import com.norlenex.ai.compose.chat.component.ChatBannerAdHost
import com.norlenex.ai.compose.chat.component.ChatBannerAdOwner
import com.norlenex.ai.compose.chat.component.resolveChatBannerPresentation
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.iaa.IaaChatFreeLimitDebugControls
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel
import com.lorverel.ai.middleware.iaa.IaaInterstitialAdCoordinator
import dev.chrisbanes.haze.rememberHazeState
import kotlinx.coroutines.launch

/**
 * A null user yields false, so no banner shows until the user flow delivers a non-VIP user outside
 * onboarding. For example, a non-VIP user gives true, while onboarding gives false for any user.
 */
fun isChatBannerEligible(
    user: UserModel?,
    isOnboardingMode: Boolean
): Boolean = !isOnboardingMode && user != null && !user.isVip()

/**
 * Parameters ending in Override are optional; when null, the content decides what those actions
 * do.
 */
@Composable
fun ChatDetailScreen(
    modifier: Modifier = Modifier,
    vm: ChatDetailVM,
    chatPurchaseVM: ChatPurchaseViewModel,
    userGateway: UserGateway,
    i18nGateway: I18NGateway,
    chatBannerCoordinator: ChatBannerAdHost,
    finish: () -> Unit,
    onUnlockVip: (MemberEntryType, Boolean, String) -> Unit,
    onCoinClick: (Boolean, String) -> Unit,
    onStoryClick: (String, Boolean, String) -> Unit,
    onRequestDetailPermission: () -> Unit,
    onRequestNotificationPermission: () -> Unit,
    isOnboardingMode: Boolean = false,
    onboardingFinished: Boolean = false,
    onIntimacyClickOverride: (() -> Unit)? = null,
    onFirstImageUnlockOverride: ((String, Boolean, String) -> Unit)? = null
) {
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Only a successful result refreshes the custom role plays and then adds to the extra
    // role-play count; any other result is ignored.
    val rolePlayCreateLauncher = rememberLauncherForActivityResult(
        contract = RolePlayCreateContract(),
        onResult = { result ->
            if (result.isSuccess()) {
                vm.refreshCustomRolePlay()
                vm.addAdditionalRolePlayCount()
            }
        }
    )
    val focusManager = LocalFocusManager.current
    val toaster = LocalToaster.current
    val localContext = LocalContext.current
    val density = LocalDensity.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()
    val diScope = LocalDiScope.current
    // Keyed on Unit, so this runs once each time the screen enters composition and does not run
    // again on recomposition.
    LaunchedEffect(Unit) {
        // Best-effort preload; failures are ignored.
        runCatching {
            diScope.get<IaaInterstitialAdCoordinator>().preload()
        }
    }
    // The initial null means the first frames see no user: isVip is false, the banner is
    // ineligible, id is null and userLevel falls back to D.
    val userState = userGateway.getUserFlow().collectAsState(initial = null)
    val isVip =
        userState.value?.isVip() == true
    val showBannerAd =
        isChatBannerEligible(userState.value, isOnboardingMode)
    val chatBannerState = chatBannerCoordinator.getState().collectAsState()
    val chatAdDecisionState = chatBannerCoordinator.chatAdDecision.collectAsState()
    val id = userState.value?.getId()
    val token = userGateway.getToken()
    // A new owner is built whenever the coordinator, user id, token, eligibility or onboarding
    // flag changes, so switching accounts never reuses an owner. isOnboardingMode is a key even
    // though the constructor does not take it.
    val owner = remember(
        chatBannerCoordinator, id, token, showBannerAd, isOnboardingMode
    ) {
        ChatBannerAdOwner(chatBannerCoordinator, showBannerAd)
    }
    // The revision is read on every recomposition, so each new ad decision gives a lambda bound to
    // that revision.
    val revision = chatAdDecisionState.value.getRevision()
    val canRequestChatAds: () -> Boolean = {
        owner.canRequestChatAds(revision)
    }
    // Long-lived callers can hold this State and always read the latest lambda, while
    // canRequestChatAds itself is a new instance on each recomposition.
    val updatedCanRequestChatAds = rememberUpdatedState(
        newValue = canRequestChatAds
    )
    val bannerPresentation = resolveChatBannerPresentation(
        showBannerAd,
        chatBannerState.value
    )
    // This also runs on first composition, when showBannerAd is false while the user is still
    // null. So the coordinator is invalidated at least once on entry, and again each time
    // eligibility drops to false.
    LaunchedEffect(
        showBannerAd,
        chatBannerCoordinator
    ) {
        if (!showBannerAd) {
            chatBannerCoordinator.invalidate()
        }
    }
    // D is used whenever no user is known yet.
    val userLevel = userState.value?.getUserLevel() ?: UserLevel.D
    val reachFreeLimitState = vm.isReachFreeLimit.collectAsState()
    val currentPopupState = vm.currentPopup.collectAsState()
    val freeLimitDialogVisibleState = vm.isFreeLimitDialogVisible.collectAsState()
    val freeLimitCountDownState = vm.freeLimitCountDown.collectAsState()
    val momentCheckDialogVisibleState = vm.momentCheckDialogVisible.collectAsState()
    val messageState = vm.toastMessage.collectAsState()
    val purchasingState = chatPurchaseVM.isPurchasing.collectAsState()
    val purchaseResultState = chatPurchaseVM.purchaseResult.collectAsState()
    val displayMessageState = vm.displayMessage.collectAsState()
    val busyCardMessageIdsState = vm.busyCardMessageIds.collectAsState()
    val imageDownloadHelper =
        imageDownloader { success, message ->
            onImageDownloadResult(coroutineScope, toaster, success, message)
        }
    val message = messageState.value
    // Keyed on the message object. After the toast, clearErrorMessage emits a new value, which
    // restarts this effect with a null param, so nothing shows twice. IdString messages are
    // formatted with their params spread as varargs, and ValueString text is shown as is.
    LaunchedEffect(
        message
    ) {
        messageState.value.getParam()?.let {
            val stringResourceParams = when (it) {
                is StringResourceParam.IdString -> getStringResourceParams(localContext, it.id, *it.params.toTypedArray())
                is StringResourceParam.ValueString -> it.value
            }
            toaster.showToast(stringResourceParams)
            vm.clearErrorMessage()
        }
    }
    val result = purchaseResultState.value
    // The result is never cleared here, so recomposition with the same result shows no repeat
    // toast. A failure shows the exception's own message when it has one, and the generic failure
    // string otherwise.
    LaunchedEffect(
        result
    ) {
        val purchaseResult = purchaseResultState.value
        if (purchaseResult != null) {
            toaster.showToast(
                if (purchaseResult.isSuccess) {
                    localContext.getString(R.string.global_pay_success)
                } else {
                    purchaseResult.exceptionOrNull()?.message ?: localContext.getString(R.string.global_pay_fail)
                }
            )
        }
    }
    val displayMessage = displayMessageState.value
    // Unlike the toast path above, IdString params are not applied here and the message is not
    // cleared afterwards.
    LaunchedEffect(
        displayMessage
    ) {
        displayMessageState.value.getParam()?.let {
            val string = when (it) {
                is StringResourceParam.IdString -> localContext.getString(it.id)
                is StringResourceParam.ValueString -> it.value
            }
            toaster.showToast(string)
        }
    }
    LaunchedEffect(Unit) {
        // The toast is launched in the screen's scope and finish is called at once, without
        // waiting for the toast to show.
        vm.setOnEnterDialogError {
            coroutineScope.launch {
                toaster.showToast(it.message.orEmpty())
            }
            finish()
        }
    }
    // onChatScreenResume runs on every resume, including the return from permission or purchase
    // screens. The empty onPauseOrDispose block is required by the API.
    LifecycleResumeEffect(Unit) {
        vm.onChatScreenResume()
        onPauseOrDispose {}
    }
    val heightFrictionState = vm.heightFriction.collectAsState()
    // The intimacy onboarding is shown only in onboarding mode and only until the caller reports
    // it finished.
    val showIntimacyOnboarding = isOnboardingMode && !onboardingFinished
    val iaaDebugCountdownRequestIdState = IaaChatFreeLimitDebugControls.countdownRequestId.collectAsState()
    val shouldBlurState = remember {
        mutableStateOf(false)
    }
    val iaaDebugCountdownRequestId =
        iaaDebugCountdownRequestIdState.value
    // The effect restarts when a new debug request id arrives or when onboarding toggles. The
    // countdown starts only if onboarding is not shown and consumeCountdownRequest returns true
    // for the current id.
    LaunchedEffect(
        iaaDebugCountdownRequestId, showIntimacyOnboarding
    ) {
        if (!showIntimacyOnboarding &&
            IaaChatFreeLimitDebugControls.consumeCountdownRequest(
                iaaDebugCountdownRequestIdState.value
            )
        ) {
            vm.debugEnterFreeLimitCountdown()
        }
    }
    // The back stack is created once and lives as long as the screen stays in composition. Every
    // navigateTo below pushes onto this one instance.
    val chatBackStack = remember {
        ChatDetailScreenBackStack()
    }
    LaunchedEffect(
        chatBackStack
    ) {
        // snapshotFlow emits only when the top route changes, and an empty stack reports null.
        snapshotFlow { chatBackStack.getList().lastOrNull() }
            .collect { route ->
                vm.updateScreenshotRoute(route)
            }
    }
    // These holders are shared between handleIntimacyEvent and the content, so both sides see the
    // same pending upgrade spec, gift flag and unlocked image.
    val upgradeAnimationShownByPopupState = remember { mutableStateOf(false) }
    val giftPAGPendingState = remember { mutableStateOf(false) }
    val pendingUpgradeSpecState = remember { mutableStateOf<PAGCompositionSpec?>(null) }
    val centerContentHeightState = remember { mutableStateOf(0.dp) }
    val unlockedImage = remember { mutableStateOf(null as (String)?) }
    val unlockedImageFull = remember { mutableStateOf(null as (Boolean)?) }
    // Keyed on the flow instance, so the collector restarts only if the view model exposes a
    // different flow.
    LaunchedEffect(vm.intimacyEvent) {
        vm.intimacyEvent.collect { event ->
            handleIntimacyEvent(
                event,
                showIntimacyOnboarding,
                coroutineScope,
                toaster,
                localContext,
                upgradeAnimationShownByPopupState,
                shouldBlurState,
                giftPAGPendingState,
                pendingUpgradeSpecState,
                chatBackStack
            )
        }
    }
    // Only a change to true pushes MomentCheck; a change to false does not pop anything here.
    LaunchedEffect(momentCheckDialogVisibleState.value) {
        if (momentCheckDialogVisibleState.value) {
            chatBackStack.navigateTo(ChatDetailRoute.MomentCheck)
        }
    }
    // With no dispatcher owner in scope, onBack does nothing.
    val onBack: () -> Unit = {
        onBackPressedDispatcher?.onBackPressed()
    }
    // Back presses are swallowed while the intimacy onboarding is shown.
    BackHandler(
        enabled = showIntimacyOnboarding,
        onBack = {}
    )
    // A granted permission opens VoiceChat and records the voice page name. A denied one pushes
    // the warning route instead.
    val recordPermissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                if (isGranted) {
                    chatBackStack.navigateTo(ChatDetailRoute.VoiceChat)
                    vm.changeCurrentName("pages/chat/voice/index")
                } else {
                    chatBackStack.navigateTo(ChatDetailRoute.RecordPermissionWarning)
                }
            }
        )
    // Each action gets the focus, keyboard, back stack, user state and permission launcher it may
    // need.
    LaunchedEffect(vm.pendingTaskAction) {
        vm.pendingTaskAction.collect { action ->
            handlePendingTaskAction(
                action,
                focusRequester,
                softwareKeyboardController,
                chatBackStack,
                vm,
                focusManager,
                userState,
                recordPermissionLauncher,
                localContext
            )
        }
    }
    val systemBarsPadding = WindowInsets.systemBars.asPaddingValues()
    val navigationBarsPadding = WindowInsets.navigationBars.asPaddingValues()
    val imePadding = WindowInsets.ime.asPaddingValues()
    // The IME counts as visible whenever its bottom inset is above zero.
    val isImeVisible =
        imePadding.calculateBottomPadding() > 0.dp
    val hazeState = rememberHazeState()
    // The blur is added after the caller's modifier, so it covers the whole screen, including the
    // banner and the overlays drawn by the content.
    val blurModifier = if (shouldBlurState.value) {
        Modifier.blur(dimensionResource(R.dimen.sw_16dp))
    } else {
        Modifier
    }
    // BoxWithConstraints gives the content the screen's measured size, alongside the insets passed
    // in above.
    BoxWithConstraints(modifier = modifier.then(blurModifier)) {
        ChatDetailScreenContent(
            bannerPresentation,
            systemBarsPadding,
            vm,
            chatBannerCoordinator,
            owner,
            revision,
            userGateway,
            isOnboardingMode,
            canRequestChatAds,
            updatedCanRequestChatAds,
            chatBackStack,
            onUnlockVip,
            finish,
            coroutineScope,
            toaster,
            localContext,
            chatPurchaseVM,
            showIntimacyOnboarding,
            hazeState,
            freeLimitDialogVisibleState,
            showBannerAd,
            userState,
            currentPopupState,
            purchasingState,
            momentCheckDialogVisibleState,
            density,
            onBack,
            isVip,
            onCoinClick,
            imageDownloadHelper,
            i18nGateway,
            focusManager,
            navigationBarsPadding,
            imePadding,
            centerContentHeightState,
            freeLimitCountDownState,
            softwareKeyboardController,
            userLevel,
            onFirstImageUnlockOverride,
            onStoryClick,
            isImeVisible,
            onRequestNotificationPermission,
            heightFrictionState,
            busyCardMessageIdsState,
            shouldBlurState,
            unlockedImage,
            unlockedImageFull,
            focusRequester,
            reachFreeLimitState,
            onIntimacyClickOverride,
            recordPermissionLauncher,
            rolePlayCreateLauncher,
            onRequestDetailPermission,
            upgradeAnimationShownByPopupState,
            giftPAGPendingState,
            pendingUpgradeSpecState
        )
    }
}
