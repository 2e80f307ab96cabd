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

import androidx.compose.ui.res.stringResource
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
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.scene.DialogSceneStrategy
import androidx.navigation3.ui.NavDisplay
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.VoiceChat
import com.norlenex.ai.comp.component.image.ImageDownloadHelper
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.nav.BottomSheetModalSceneStrategy
import com.norlenex.ai.comp.nav.StackSceneStrategy
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.chatBannerControlsBackground
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.markBackReversedGroundBrush
import com.norlenex.ai.compose.chat.component.ChatBannerAd
import com.norlenex.ai.compose.chat.component.ChatBannerPresentation
import com.norlenex.ai.compose.chat.component.CountdownBanner
import com.norlenex.ai.compose.chat.component.IaaCountdownAdEntryState
import com.norlenex.ai.compose.chat.component.chatBackgroundTopOffset
import com.norlenex.ai.compose.chat.component.chatBannerHeightForWidth
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.nav.chatDetailEntries
import com.norlenex.ai.compose.onboarding.component.OnboardingSuggestedReplyBar
import com.norlenex.ai.compose.chat.popup.TopicModelSelectPopup
import com.norlenex.ai.compose.i18n.getTextValue
import com.norlenex.ai.compose.iaa.chatlimit.ChatAdFreeBanner
import com.norlenex.ai.compose.iaa.chatlimit.ChatAdSheet
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdFeedback
import com.norlenex.ai.compose.iaa.chatlimit.ChatResumedFeedback
import com.norlenex.ai.compose.iaa.chatlimit.rememberChatLimitAds
import com.norlenex.ai.compose.iaa.rememberIaaRewardedAdEntryState
import com.norlenex.ai.compose.intimacy.IntimacyFullBadge
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.BotSource
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.track.export.id.FromGiftPageId
import com.lorverel.ai.middleware.iaa.IaaScene
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.CoroutineScope
import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.BoxScope
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import androidx.lifecycle.compose.LifecycleStartEffect
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.network.model.apiCallback
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.ui.text.input.TextFieldValue
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.track.export.id.FromClothesPageId
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A null user yields false, so no banner shows until the user flow delivers a non-VIP user outside
 * onboarding. For example, a non-VIP user gives true, while onboarding gives false for any user.
 */
fun isChatBannerEligible(
    user: UserModel?,
    isOnboardingMode: Boolean
): Boolean = !isOnboardingMode && user != null && !user.isVip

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
    onStoryClick: (String, Boolean, String?) -> Unit,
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
            if (result.isSuccess) {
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
    val userState = userGateway.userFlow.collectAsState(initial = null)
    val isVip =
        userState.value?.isVip == true
    val showBannerAd =
        isChatBannerEligible(userState.value, isOnboardingMode)
    val chatBannerState = chatBannerCoordinator.state.collectAsState()
    val chatAdDecisionState = chatBannerCoordinator.chatAdDecision.collectAsState()
    val id = userState.value?.id
    val token = userGateway.token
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
    val revision = chatAdDecisionState.value.revision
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
    val userLevel = userState.value?.userLevel ?: UserLevel.D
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
            handleDownloadedImage(coroutineScope, toaster, success, message)
        }
    val message = messageState.value
    // Keyed on the message object. After the toast, clearErrorMessage emits a new value, which
    // restarts this effect with a null param, so nothing shows twice. IdString messages are
    // formatted with their params spread as varargs, and ValueString text is shown as is.
    LaunchedEffect(
        message
    ) {
        messageState.value.param?.let {
            val stringResourceParams = when (it) {
                is StringResourceParam.IdString -> localContext.getStringResourceParams(it.id, *it.params.toTypedArray())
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
        displayMessageState.value.param?.let {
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
        vm.onEnterDialogError = {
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
        snapshotFlow { chatBackStack.list.lastOrNull() }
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
    val unlockedImage = remember { mutableStateOf(null as (Offset)?) }
    val unlockedImageFull = remember { mutableStateOf(null as (IntSize)?) }
    // Keyed on the flow instance, so the collector restarts only if the view model exposes a
    // different flow.
    LaunchedEffect(vm.intimacyEvent) {
        vm.intimacyEvent.collect { event ->
            IntimacyUpgradeCollector(
                showIntimacyOnboarding,
                coroutineScope,
                toaster,
                localContext,
                upgradeAnimationShownByPopupState,
                shouldBlurState,
                giftPAGPendingState,
                pendingUpgradeSpecState,
                chatBackStack
            ).emit(event)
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
            ChatActionCollector(
                focusRequester,
                softwareKeyboardController,
                chatBackStack,
                vm,
                focusManager,
                userState,
                recordPermissionLauncher,
                localContext
            ).emit(action)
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

/*
 * Lays out the whole chat detail screen inside a BoxWithConstraints, where later siblings draw
 * above earlier ones. The stack runs from a haze-source background, through a column (top inset
 * spacer, banner ad, top bar, countdown banner, message list, voice feedback popup, input area,
 * bottom spacer), to floating overlays, the navigation display, the current popup, the ad sheet
 * and a loading spinner. Nearly all data comes from ChatDetailVM flows collected with
 * collectAsState. The caller owns shared MutableState holders (countdown banner height, guide
 * anchor offset and size, intimacy guide and upgrade flags) that one child writes and a sibling
 * reads. Measured sizes flow back through onGloballyPositioned: the top bar's bottom edge places
 * the ad-free banner, and the countdown box's height pushes the intimacy row down.
 */

// Part of the chat detail screen's content: the BoxWithConstraints body that lays out the
// chat background, banners, top bar, message list, popups and the voice and onboarding overlays.
@Composable
internal fun BoxWithConstraintsScope.ChatDetailScreenContent(
    bannerPresentation: ChatBannerPresentation,
    innerPadding: PaddingValues,
    vm: ChatDetailVM,
    bannerHost: ChatBannerAdHost,
    bannerOwner: ChatBannerAdOwner,
    bannerReloadKey: Long,
    userGateway: UserGateway,
    isOnboarding: Boolean,
    isChatLimitAdsAllowed: () -> Boolean,
    chatLimitAdsGate: State<() -> Boolean>,
    navControl: ChatDetailScreenBackStack,
    navigateMember: (MemberEntryType, Boolean, String) -> Unit,
    onChatLimitPurchase: () -> Unit,
    scope: CoroutineScope,
    toaster: Toaster,
    context: Context,
    purchaseViewModel: ChatPurchaseViewModel,
    isGuideMode: Boolean,
    hazeState: HazeState,
    chatLimitReachedState: State<Boolean>,
    isBannerEnabled: Boolean,
    currentUserState: State<UserModel?>,
    currentPopupState: State<LocalPopupModel?>,
    isLoadingState: State<Boolean>,
    sheetVisibleState: State<Boolean>,
    density: Density,
    onBack: () -> Unit,
    isChatDisabled: Boolean,
    navigateCoinShop: (Boolean, String) -> Unit,
    imageDownloadHelper: ImageDownloadHelper,
    i18nGateway: I18NGateway,
    focusManager: FocusManager,
    contentPadding: PaddingValues,
    imePadding: PaddingValues,
    countdownBannerHeightState: MutableState<Dp>,
    freeLimitCountdownState: State<Long>,
    softwareKeyboardController: SoftwareKeyboardController?,
    userLevel: UserLevel,
    onChatItemAction: ((String, Boolean, String) -> Unit)?,
    onEntryAction: (String, Boolean, String?) -> Unit,
    isVip: Boolean,
    onScrollToBottom: () -> Unit,
    isListAtBottomState: State<Float>,
    intimacyLevelState: State<Set<String>>,
    intimacyGuideState: MutableState<Boolean>,
    guideAnchorOffsetState: MutableState<Offset?>,
    guideAnchorSizeState: MutableState<IntSize?>,
    textFieldFocusRequester: FocusRequester,
    isKeyboardVisibleState: State<Boolean>,
    onIntimacyFullClick: (() -> Unit)?,
    voiceCallPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    photoPickerLauncher: ManagedActivityResultLauncher<RolePlayCreateContract.Input, *>,
    onGiftSent: () -> Unit,
    intimacyGuideConfirmedState: MutableState<Boolean>,
    intimacyUpgradeVisibleState: MutableState<Boolean>,
    pendingIntimacyUpgradeState: MutableState<PAGCompositionSpec?>,
) {
    // Height reserved for the top banner ad, derived from this constraint scope's maxWidth, the
    // presentation and a dimension resource. The same value is added to the background offset, the
    // top gradient height and the intimacy row's top padding, so all of them move together when
    // the banner changes.
    val chatBannerHeight = chatBannerHeightForWidth(
        maxWidth,
        bannerPresentation,
        dimensionResource(R.dimen.sw_20dp)
    )
    // The background images start below the top inset and the banner rather than at the top of the
    // screen.
    val chatBackgroundTopOffset = chatBackgroundTopOffset(innerPadding.calculateTopPadding(), chatBannerHeight)
    // Shared by both background images so the custom chat background covers exactly the same area
    // as the avatar image beneath it.
    val backgroundModifier = Modifier
        .fillMaxSize()
        .absoluteOffset(y = chatBackgroundTopOffset)
    // Null until the dialogue loads, so everything derived from it below has to handle the missing
    // case.
    val dialogue by vm.dialogue.collectAsState()
    // While the dialogue is null this is false, which agrees with the FEMALE fallback on the next
    // line, so the default drawables and the gender passed on match.
    val isMale = dialogue?.botGender == BotGender.MALE
    val botGender = dialogue?.botGender ?: BotGender.FEMALE
    // True only when a dialogue is loaded and its source is USER; a null dialogue counts as not
    // user-made.
    val isUserBot = dialogue?.botSource == BotSource.USER
    val hasIntimacy by vm.hasIntimacy.collectAsState()
    val avatarUrl by vm.avatarUrl.collectAsState()
    // An initial empty list is supplied so the first frame already has a list to render and to
    // search for images before the flow emits.
    val mergedChatHistory by vm.mergedChatHistory.collectAsState(initial = emptyList())
    val dialogueId by vm.dialogueId.collectAsState()
    // Reading the state here subscribes this composable to user changes, so the ad binding below
    // receives the new user id when it changes.
    val currentUser by currentUserState

    // 广告宿主、广告位或开启状态变化时重新创建聊天限制广告绑定
    val chatLimitBinding = key(bannerHost, bannerOwner, if (isBannerEnabled) bannerReloadKey else null) {
        // Positional arguments, in order: the VM, the user gateway, user id, bot id and dialogue
        // id. Next comes an enable flag computed once per composition (off during onboarding).
        // Then a gate lambda that reads chatLimitAdsGate.value at call time, so it always uses the
        // latest gate without rebuilding. After that, a "blocked" flag that is true when any
        // overlay, popup, loading state, limit-reached state or visible sheet is present, and then
        // the chat history. The member callback maps true to MESSAGE_LIMIT with "chat_limit_popup"
        // and false to AD_FREE with "ad_free_popup". The result may be null, which every use below
        // checks.
        rememberChatLimitAds(
            vm,
            userGateway,
            currentUser?.id,
            vm.botId,
            dialogueId,
            !isOnboarding && isChatLimitAdsAllowed(),
            { chatLimitAdsGate.value() && isChatLimitAdsAllowed() },
            navControl.hasOverlay || currentPopupState.value != null || isLoadingState.value ||
                    chatLimitReachedState.value || sheetVisibleState.value,
            mergedChatHistory,
            { isMessageLimit: Boolean ->
                navigateMember(
                    if (isMessageLimit) MemberEntryType.MESSAGE_LIMIT else MemberEntryType.AD_FREE,
                    true,
                    if (isMessageLimit) "chat_limit_popup" else "ad_free_popup"
                )
            },
            onChatLimitPurchase,
            { feedback: ChatLimitAdFeedback -> scope.launch { showChatAdFeedbackToast(toaster, context, feedback) } },
        )
    }
    // Written by the top bar's onGloballyPositioned; it stays 0dp until the first layout, so the
    // ad-free banner briefly sits 6dp from the top.
    var topBarBottom by remember { mutableStateOf(0.dp) }
    // Null until the coin flow first emits; the top bar receives the nullable value.
    val coin by vm.coin.collectAsState(initial = null)
    val unlockCoin by vm.unlockCoin.collectAsState()
    val unlockGreetingCoin by vm.unlockGreetingCoin.collectAsState()
    val unlockMomentCoin by vm.unlockMomentCoin.collectAsState()
    val topicList by vm.topicList.collectAsState()
    val needShowFreeLimitCountDown by vm.needShowFreeLimitCountDown.collectAsState()
    // A null binding does not suppress the countdown; only a present binding that reports
    // canShowCountdown false hides it.
    val showFreeLimitCountdown = needShowFreeLimitCountDown &&
            (chatLimitBinding == null || chatLimitBinding.canShowCountdown)
    val limitedOfferState by vm.limitedOfferState.collectAsState()
    val countdownState by vm.countdownState.collectAsState()
    val discountGood by vm.discountGood.collectAsState()
    // Held locally because it is loaded asynchronously from discountGood rather than exposed by
    // the VM.
    var weeklyOfferGoods by remember { mutableStateOf<GoodsModel?>(null) }
    // Keyed on discountGood, so each change cancels any load still running and starts a new one; a
    // result for an older discount is never written.
    LaunchedEffect(discountGood) {
        weeklyOfferGoods = discountGood?.let { purchaseViewModel.convertToGoodsModel(it) }
    }
    val imageGuideShown by vm.onboardingHasShownFirstImageGuide.collectAsState()
    // Only in guide mode before the first image guide has been shown: picks the most recent image
    // message. For example, history [text, image A, text, image B] gives B's id; otherwise null.
    val firstImageGuideId = if (isGuideMode && !imageGuideShown) {
        mergedChatHistory.filterIsInstance<ItemChatHistoryModel.Image>().lastOrNull()?.id
    } else {
        null
    }
    // True only for a non-null, non-empty story id; it hides the voice call entry and limits the
    // chat abilities to photos.
    val hasStory = vm.isStoryMode

    // hazeSource makes this background layer the blur source for hazeState; the message list and
    // input area receive the same hazeState.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .hazeSource(state = hazeState)
    ) {
        // 背景图，加载中和失败时使用按性别区分的默认图
        AsyncImage(
            model = avatarUrl,
            contentDescription = null,
            modifier = backgroundModifier,
            placeholder = painterResource(
                if (isMale) R.drawable.bg_chat_page_back_male
                else R.drawable.bg_chat_page_back_default
            ),
            error = painterResource(
                if (isMale) R.drawable.bg_chat_page_back_male
                else R.drawable.bg_chat_page_back_default
            ),
            contentScale = ContentScale.Crop
        )

        // Drawn over the avatar image only when the dialogue has its own background. With no
        // placeholder, the avatar image stays visible until this one loads.
        dialogue?.chatBackground?.let {
            AsyncImage(
                model = it,
                contentDescription = null,
                modifier = backgroundModifier,
                contentScale = ContentScale.Crop
            )
        }

        // Bottom gradient inside the haze source, darkening the background behind the input area.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_138dp))
                .background(MaterialTheme.colorScheme.markBackGroundBrush)
        )

    }

    // Top gradient sized to the top bar area plus the status inset and banner height. It sits
    // outside the haze source box, so it is not part of what gets blurred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_72dp) + innerPadding.calculateTopPadding() + chatBannerHeight)
            .background(
                brush = MaterialTheme.colorScheme.markBackReversedGroundBrush
            )
    )

    // Main vertical flow; the message list takes whatever height the fixed-size rows above and
    // below leave over.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val receiveVoice by vm.optionReceiveVoiceMessage.collectAsState()
        val receiveIntimacy by vm.optionReceiveIntimacy.collectAsState()
        // Photo reveal defaults to true and memory to false until their flows emit, so the menu
        // toggles have a value on the first frame.
        val receivePhoto by vm.optionRevealChatMessage.collectAsState(true)
        val waitingResponse by vm.waitingResponse.collectAsState()
        // Read here and passed to the message list, the input area and the click handler on the
        // list box, so all three agree on whether the generated panel is open.
        val isGeneratoListOpen by vm.generatedPanelOpen.collectAsState()
        val memoryEnabled by vm.memoryEnabled.collectAsState(false)
        val onboardingBotName by vm.onboardingBotName.collectAsState()
        val firstImageGuideShown by vm.onboardingHasShownFirstImageGuide.collectAsState()
        // Unlike firstImageGuideId, this only asks whether any image exists. The read guide can
        // therefore be on while the id points at the latest image.
        val showFirstImageReadGuide = isGuideMode &&
                !firstImageGuideShown &&
                mergedChatHistory.any { it is ItemChatHistoryModel.Image }

        // Fills the top inset. It is tinted with the banner controls colour only when a banner is
        // presented, so the inset blends into the banner.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(innerPadding.calculateTopPadding())
                .then(
                    if (bannerPresentation != ChatBannerPresentation.Hidden) {
                        Modifier.background(MaterialTheme.colorScheme.chatBannerControlsBackground)
                    } else {
                        Modifier
                    }
                )
        )

        // The remove-ads callback notifies the host first and then opens the member page with the
        // AD_FREE entry type.
        ChatBannerAd(
            bannerHost,
            isBannerEnabled,
            bannerPresentation,
            {
                bannerHost.onRemoveAdsClicked()
                navigateMember(MemberEntryType.AD_FREE, true, "remove_ad_banner_chattop")
            },
            Modifier
                .fillMaxWidth()
                .height(chatBannerHeight),
            bannerOwner,
        )

        // The bottom edge is position in the column plus measured height, converted to dp. The
        // column fills this box from its top-left, so the value also works for the
        // TopCenter-aligned ad-free banner.
        ChatDetailTopBar(
            Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    topBarBottom = with(density) {
                        (coordinates.positionInParent().y + coordinates.size.height).toDp()
                    }
                },
            if (isOnboarding) {
                // During onboarding the title comes from the onboarding bot name, otherwise from
                // the dialogue, falling back to an empty string.
                onboardingBotName
            } else {
                dialogue?.charName.orEmpty()
            },
            onBack,
            waitingResponse,
            isChatDisabled,
            memoryEnabled,
            coin,
            topicList,
            navigateCoinShop,
            isUserBot,
            hasIntimacy,
            {
                // Voice selection opens as a route on navControl's back stack, which the
                // NavDisplay at the end renders.
                navControl.navigateTo(ChatDetailRoute.VoiceSelect)
            },
            { downloadAvatar(dialogue, imageDownloadHelper, context) },
            {
                // Restart is handed straight to the VM with the context; nothing here navigates.
                vm.restartDialogue(context)
            },
            {
                navControl.navigateTo(ChatDetailRoute.DeleteDialogue)
            },
            {
                navControl.navigateTo(ChatDetailRoute.ReportDialogue)
            },
            {
                // The id is read from the StateFlow at click time rather than from the collected
                // value, so the popup gets the latest id; an empty id means no popup is added.
                val currentDialogueId = vm.dialogueId.value
                if (currentDialogueId.isNotEmpty()) {
                    vm.addPopup(
                        TopicModelSelectPopup(
                            vm,
                            currentDialogueId,
                            userGateway,
                            true,
                            "chat_navagationbar",
                            { entryType, needDefault, checkTag -> navigateMember(entryType, needDefault, checkTag.orEmpty()) },
                            navigateCoinShop
                        )
                    )
                }
            },
            receiveVoice,
            vm::updateOptionReceiveVoiceMessage,
            receiveIntimacy,
            vm::updateOptionReceiveIntimacy,
            receivePhoto,
            vm::updateOptionRevealChatMessage,
            hasStory,
            {
                navControl.navigateTo(ChatDetailRoute.ResetDialogue)
            },
            {
                navControl.navigateTo(ChatDetailRoute.ReportDialogue)
            },
            { entryType: MemberEntryType, fromName: String ->
                navigateMember(entryType, true, fromName)
            },
            vm::trackMemoryView,
            vm::trackMemoryClick,
            { textKey: String -> i18nGateway.getTextValue(textKey) },
            isGuideMode,
            !isGuideMode,
        )

        // 周限时优惠倒计时进行中时，优先展示周优惠 banner
        val hasWeeklyLimitOfferCountdown = limitedOfferState is LimitedOfferState.Available &&
                (limitedOfferState as LimitedOfferState.Available).offerType is OfferType.WeeklyLimitOffer &&
                countdownState is CountdownState.Active
        // Combined with showFreeLimitCountdown and the absence of a weekly offer countdown to
        // decide whether the rewarded ad entry is active.
        val chatLimitAdUnlocked by vm.chatLimitAdUnlocked.collectAsState()
        // Scene ChatFreeLimit. The second argument follows the countdown's visibility, and the
        // third is true only when the countdown shows, the ad is unlocked and no weekly offer
        // countdown runs. Both result arguments are ignored, so any ad outcome triggers a
        // free-limit refresh.
        val rewardedAdEntryState = rememberIaaRewardedAdEntryState(
            IaaScene.ChatFreeLimit,
            showFreeLimitCountdown,
            showFreeLimitCountdown && chatLimitAdUnlocked && !hasWeeklyLimitOfferCountdown,
            onRewardConfirmed = { _, _ ->
                vm.refreshChatFreeLimitAfterAdReward()
            },
        )
        // Built only when the ad is unlocked, the scene allows showing and reduceSeconds is
        // positive. A null reduceSeconds counts as 0, so the entry is null and CountdownBanner
        // gets no ad entry.
        val countdownAdEntryState = rewardedAdEntryState.sceneState
            ?.takeIf { chatLimitAdUnlocked && it.canShow && (it.reduceSeconds ?: 0) > 0 }
            ?.let {
                IaaCountdownAdEntryState(
                    it.reduceSeconds ?: 0,
                    it.watchedToday,
                    it.dailyLimit,
                    true,
                    rewardedAdEntryState.isBusy
                )
            }
        // The measured height of this wrapper feeds countdownBannerHeightState, which pushes the
        // intimacy row below the banner. With neither banner composed the box is empty and
        // measures 0dp.
        Box(
            modifier = Modifier
                .onGloballyPositioned { coordinates ->
                    countdownBannerHeightState.value = with(density) {
                        coordinates.size.height.toDp()
                    }
                }
        ) {
            // Both banners live under the free-limit flag; the weekly offer banner replaces the
            // plain countdown rather than adding to it.
            if (showFreeLimitCountdown) {
                if (hasWeeklyLimitOfferCountdown) {
                    // 周折扣倒计时 Banner
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, so the impression is tracked once each time this branch
                        // enters composition; leaving and re-entering the branch tracks again.
                        trackProDiscountBannerView(vm)
                    }
                    // The cast relies on hasWeeklyLimitOfferCountdown having already required
                    // CountdownState.Active.
                    val remainingTime = (countdownState as CountdownState.Active).remainingTime
                    // Remaining time goes in as whole seconds, truncated: 90.7 seconds becomes 90.
                    // The goods may still be null while loadWeeklyOfferGoods runs.
                    WeeklyOfferCountdownBanner(
                        Modifier
                            .fillMaxWidth()
                            .padding(dimensionResource(R.dimen.sw_16dp)),
                        dialogue?.charName.orEmpty(),
                        avatarUrl,
                        remainingTime.inWholeSeconds,
                        weeklyOfferGoods,
                        {
                            // Uses whatever weeklyOfferGoods holds at click time, which is null if
                            // the load has not finished.
                            purchaseWeeklyOffer(weeklyOfferGoods, purchaseViewModel, context, scope, toaster)
                        }
                    )
                } else {
                    // 免费消息次数用尽后的倒计时
                    CountdownBanner(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                            .padding(top = dimensionResource(R.dimen.sw_8dp)),
                        freeLimitCountdownState.value,
                        {
                            // The skip is recorded on the VM before the member page opens with the
                            // MESSAGE_LIMIT entry type.
                            vm.onChatLimitSkip()
                            navigateMember(MemberEntryType.MESSAGE_LIMIT, true, "none_msg_banner")
                        },
                        countdownAdEntryState,
                        rewardedAdEntryState.showRewardedAd,
                    )
                }
            }
        }

        // weight(1f) gives the message list all remaining column height. The click has no
        // indication or interaction source, so taps that reach this box pass the current panel
        // state to onGeneratedPanelClick with no visual feedback.
        Box(
            modifier = Modifier
                .weight(1f)
                .clickable(interactionSource = null, indication = null) {
                    onGeneratedPanelClick(
                        vm = vm,
                        focusManager = focusManager,
                        isGeneratoListOpen = isGeneratoListOpen,
                    )
                },
        ) {

            // 引导状态
            val isOnboardingRefreshing by vm.isOnboardingRefreshing.collectAsState()
            // These collections sit inside the list box, so their changes recompose only this part
            // of the column.
            val currentBotUnlockImage by vm.botUnlockImage.collectAsState()
            val intimacyLevelStrings by vm.intimacyLevelStrings.collectAsState(initial = emptyList())
            val editingMessageSubId by vm.editingMessageSubId.collectAsState()
            val reportReason by vm.chatContentReportReasonsState.collectAsState()
            val imageReportReason by vm.chatImageReportReasonsState.collectAsState()
            val videoCoverReportReason by vm.chatVideoImageReportReasonsState.collectAsState()
            val sendMsg by vm.sentMessage.collectAsState()

            // ChatAudioController supplies one playing id and play/stop functions, so every
            // message in the list shares a single playback state.
            ChatAudioController { playingAudioId, playAudio, stopAudio, isAudioPlaying ->
                ChatMessageListContent(
                    navControl = navControl,
                    softwareKeyboardController = softwareKeyboardController,
                    focusManager = focusManager,
                    vm = vm,
                    isOnboarding = isOnboarding,
                    hazeState = hazeState,
                    userLevel = userLevel,
                    isMale = isMale,
                    botGender = botGender,
                    isChatDisabled = isChatDisabled,
                    hasStory = hasStory,
                    isGuideMode = isGuideMode,
                    onChatItemAction = onChatItemAction,
                    scope = scope,
                    toaster = toaster,
                    context = context,
                    onEntryAction = onEntryAction,
                    navigateCoinShop = navigateCoinShop,
                    navigateMember = navigateMember,
                    isVip = isVip,
                    onScrollToBottom = onScrollToBottom,
                    firstImageGuideId = firstImageGuideId,
                    showFirstImageReadGuide = showFirstImageReadGuide,
                    isOnboardingRefreshing = isOnboardingRefreshing,
                    isListAtBottom = isListAtBottomState.value,
                    chatItemList = mergedChatHistory,
                    sendMsg = sendMsg,
                    currentBotUnlockImage = currentBotUnlockImage,
                    onboardingBotName = onboardingBotName,
                    dialogue = dialogue,
                    avatarUrl = avatarUrl,
                    isGeneratoListOpen = isGeneratoListOpen,
                    unlockCoin = unlockCoin,
                    unlockGreetingCoin = unlockGreetingCoin,
                    unlockMomentCoin = unlockMomentCoin,
                    editingMessageSubId = editingMessageSubId,
                    intimacyLevelStrings = intimacyLevelStrings,
                    intimacyLevel = intimacyLevelState.value,
                    reportReason = reportReason,
                    imageReportReason = imageReportReason,
                    videoCoverReportReason = videoCoverReportReason,
                    intimacyGuideState = intimacyGuideState,
                    guideAnchorOffsetState = guideAnchorOffsetState,
                    guideAnchorSizeState = guideAnchorSizeState,
                    playingAudioId = playingAudioId,
                    playAudio = playAudio,
                    stopAudio = stopAudio,
                    isAudioPlaying = isAudioPlaying,
                )
            }
        }

        // Drives the popup's visibility; closing goes back through the VM rather than local state.
        val showVoiceFeedbackPopup by vm.showVoiceFeedbackPopup.collectAsState()
        val chatAudioReportReasonsState by vm.chatAudioReportReasonsState.collectAsState()
        VoiceFeedbackPopup(
            showVoiceFeedbackPopup,
            chatAudioReportReasonsState,
            { vm.submitVoiceFeedback(VoiceFeedbackType.LIKE) },
            { reportReasons: List<ReportReason>, otherReason: String ->
                val reasonIds = reportReasons.map { it.id }
                // The dislike sends the selected tags joined with the default ", " separator (tags
                // a and b become "a, b"), their ids, and the other reason only when it is not
                // blank, otherwise null.
                vm.submitVoiceFeedback(
                    VoiceFeedbackType.DISLIKE,
                    reportReasons.joinToString { it.tag },
                    reasonIds,
                    otherReason.takeIf { it.isNotBlank() }
                )
            },
            vm::hideVoiceFeedbackPopup,
            { vm.loadChatAudioReportReasons() },
        )

        // Generated reply candidates for the input area's panel; empty until the flow emits.
        val messages by vm.generatedMessages.collectAsState(initial = emptyList())

        // Whether sending is allowed, passed to the input area as textEnable.
        val textEnable by vm.sendMessageEnabled.collectAsState()

        // 聊天能力列表
        val chatAbilities by vm.filteredChatAbilityList.collectAsState(initial = emptyList())
        // 有故事时只展示发送图片
        val displayedAbilities = if (hasStory) {
            // Example: abilities [Photo, Voice, Gift] become [Photo] when a story is present.
            chatAbilities.filterIsInstance<BotChatAbility.Photo>()
        } else chatAbilities
        // The input text is owned by the VM and passed down, so the text field renders VM state
        // rather than keeping its own.
        val inputText by vm.inputText.collectAsState()

        // The input area is hidden in guide mode. When guide mode ends it slides up from a
        // full-height offset below while fading in.
        AnimatedVisibility(
            visible = !isGuideMode,
            enter = slideInVertically { it } + fadeIn()
        ) {
            // displayedAbilities is passed instead of the raw list, so the story filter above
            // applies to the input area.
            ChatDetailAnimatedContent(
                isChatDisabled = isChatDisabled,
                vm = vm,
                hazeState = hazeState,
                textFieldFocusRequester = textFieldFocusRequester,
                chatAbilities = displayedAbilities,
                navControl = navControl,
                focusManager = focusManager,
                softwareKeyboardController = softwareKeyboardController,
                navigateMember = navigateMember,
                textEnable = textEnable,
                isKeyboardVisible = isKeyboardVisibleState.value,
                isGeneratoListOpen = isGeneratoListOpen,
                messages = messages,
                inputText = inputText,
            )
        }

        // 引导模式下的预输入区域
        if (isOnboarding) {
            // Suggestions for the pre-filled input panel that stands in for free typing during
            // onboarding.
            val onboardingSuggestions by vm.onboardingSuggestions.collectAsState()
            val isOnboardingFirstRound by vm.isOnboardingFirstRound.collectAsState()
            val onboardingFinished by vm.onboardingFinished.collectAsState()
            val isOnboardingBotTyping by vm.isOnboardingBotTyping.collectAsState()

            // 首轮回应输出中时不展示预输入面板，最后一条是未解锁图片时也不展示
            val botReplyFinished = (isOnboardingFirstRound && !isOnboardingBotTyping) || !isOnboardingFirstRound
            // Null for an empty history, which counts as not an image in the next condition.
            val lastItem = mergedChatHistory.lastOrNull()
            // && binds tighter than ||, so this reads "last item is an unlocked image or not an
            // image, and the reply is finished". A locked last image hides the panel, and an empty
            // history shows it once the reply is done. Earlier, botReplyFinished reduces to "not
            // first round or bot not typing".
            val shouldShowOnboardingPanel = (lastItem is ItemChatHistoryModel.Image && lastItem.isImgUnlock ||
                    lastItem !is ItemChatHistoryModel.Image) && botReplyFinished

            // Runs on first composition and on every change of the flag, but acts only when the
            // panel becomes shown.
            LaunchedEffect(shouldShowOnboardingPanel) {
                if (shouldShowOnboardingPanel) {
                    // Passed animated = false, so the composer response is revealed without
                    // animation whenever the panel appears.
                    vm.revealOnboardingComposerResponse(animated = false)
                }
            }

            // Once onboarding is finished the panel leaves composition entirely, not just hidden
            // by AnimatedVisibility.
            if (!onboardingFinished) {
                AnimatedVisibility(
                    visible = shouldShowOnboardingPanel
                ) {
                    onboardingSuggestionsContent(
                        vm = vm,
                        showFirstImageReadGuide = showFirstImageReadGuide,
                        suggestions = onboardingSuggestions,
                        isOnboardingFirstRound = isOnboardingFirstRound,
                        isOnboardingBotTyping = isOnboardingBotTyping,
                        guideAnchorOffsetState = guideAnchorOffsetState,
                        guideAnchorSizeState = guideAnchorSizeState,
                    )
                }
            }
        }

        // Onboarding uses a dimension resource while normal chat uses a fixed 8dp; either way it
        // is added to the larger bottom inset.
        val bottomSpacerHeight = if (isOnboarding) {
            dimensionResource(R.dimen.sw_12dp)
        } else {
            8.dp
        }

        // 底部留白取两组底部内边距中的较大值
        Box(
            modifier = Modifier
                .height(maxOf(contentPadding.calculateBottomPadding(), imePadding.calculateBottomPadding()) + bottomSpacerHeight)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.blackMask)
        )
    }

    // 亲密度徽章 + 语音通话入口
    val intimacyGrade by vm.currentGrade.collectAsState(initial = null)
    // Defaults to not frozen until the flow emits.
    val isFrozen by vm.intimacyFreeze.collectAsState(initial = false)
    // Drawn after the column, so it floats over the message list. Its top padding adds the top
    // inset, the banner height, a dimension resource and the measured countdown height, so it
    // always stays below the countdown banner.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = innerPadding.calculateTopPadding() + chatBannerHeight +
                        dimensionResource(R.dimen.sw_34dp) + countdownBannerHeightState.value
            )
            .heightIn(min = dimensionResource(R.dimen.sw_80dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Hidden until the grade flow emits a non-null value.
        intimacyGrade?.let { grade ->
            IntimacyFullBadge(
                0.dp,
                vm.intimacyEvent,
                grade,
                isFrozen,
                {
                    // Badge clicks receive guide mode and navControl, so the handler can react
                    // differently during onboarding.
                    handleIntimacyClick(isGuideMode, scope, onIntimacyFullClick, vm, toaster, context, navControl)
                }
            )
        }
        // Pushes the voice call entry to the end edge of the row.
        Spacer(modifier = Modifier.weight(1f))

        // 语音通话入口，按 RTL 调整滑入方向
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        // A null or empty voice id hides the voice call entry.
        val usedVoiceId by vm.usedVoiceId.collectAsState()
        // Only outside guide mode, with a voice id and without a story. It slides in from the end
        // edge: in LTR from +fullWidth (the right), in RTL from -fullWidth (the left).
        AnimatedVisibility(
            visible = !isGuideMode && !usedVoiceId.isNullOrEmpty() && !hasStory,
            enter = slideInHorizontally(
                initialOffsetX = { fullWidth -> if (isRtl) -fullWidth else fullWidth }
            ) + fadeIn()
        ) {
            // debounceInteraction wraps the click, so rapid repeated taps do not start several
            // call requests.
            Box(
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.sw_16dp))
                    .clickable(onClick = debounceInteraction {
                        // currentUserState is passed as State rather than a value, so the request
                        // reads the user at click time.
                        requestVoice(vm, navControl, currentUserState, voiceCallPermissionLauncher, context)
                    })
            ) {
                Image(
                    imageVector = IconPack.VoiceChat,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp)),
                    contentScale = ContentScale.Crop,
                )
            }
        }

    }

    // Keyed on the boolean, so the handler runs on first composition and on every flip, including
    // the change back to false.
    val chatLimitReached by chatLimitReachedState
    LaunchedEffect(chatLimitReached) {
        handleFreeLimitReached(toaster, context, navigateMember, vm, chatLimitReachedState)
    }

    // Each new prompt value restarts the effect; the handler receives navControl to open whatever
    // the prompt requires.
    val coinShortageIaaPrompt by vm.coinShortageIaaPrompt.collectAsState()
    LaunchedEffect(coinShortageIaaPrompt) {
        navigateToCoinShortageUnlock(coinShortageIaaPrompt, navControl, vm)
    }

    // The topic list is captured when the effect starts; it restarts only when visibility changes,
    // not when the list does.
    val vipTopicCoinShortageVisible by vm.vipTopicCoinShortageVisible.collectAsState()
    LaunchedEffect(vipTopicCoinShortageVisible) {
        navigateToInsufficientCoins(navControl, vipTopicCoinShortageVisible, topicList)
    }

    // 引导中的点击指引动画
    if (isOnboarding) {
        // Collected again inside this branch because the column's own collections are scoped to
        // the column's content.
        val isOnboardingFirstRound by vm.isOnboardingFirstRound.collectAsState()
        val onboardingFinished by vm.onboardingFinished.collectAsState()
        val guideImageShown by vm.onboardingHasShownFirstImageGuide.collectAsState()
        val needImageGuide = !guideImageShown && mergedChatHistory.any { it is ItemChatHistoryModel.Image }
        // The pointing guide shows until onboarding finishes, either in the first round or while
        // an image still needs its first guide.
        if (!onboardingFinished && (isOnboardingFirstRound || needImageGuide)) {
            // Both anchors are written by the message list or the suggestions panel. Until both
            // are measured, nothing is drawn.
            val anchorOffset = guideAnchorOffsetState.value
            val anchorSize = guideAnchorSizeState.value
            if (anchorOffset != null && anchorSize != null) {
                val localDensity = LocalDensity.current
                // Fixed guide size in dp; it is converted to pixels so it can be centred on
                // anchors measured in pixels.
                val guideWidth = 214.dp
                val guideWidthPx = with(localDensity) { guideWidth.toPx() }
                val guideHeight = 126.dp
                val guideHeightPx = with(localDensity) { guideHeight.toPx() }
                // Centres the guide horizontally on the anchor. With anchor x 100px, width 200px
                // and density 2 (guide 428px), x = 100 + 100 - 214 = -14px, which is -7dp; the
                // horizontal value is not clamped.
                val guideX = with(localDensity) {
                    (anchorOffset.x + anchorSize.width / 2f - guideWidthPx / 2f).toDp()
                }
                // Same centring vertically, but clamped at 0, so the guide never starts above the
                // top of this box.
                val guideY = with(localDensity) {
                    (anchorOffset.y + anchorSize.height / 2f - guideHeightPx / 2f).coerceAtLeast(0f).toDp()
                }
                // The guide animation plays from an asset at the fixed size, placed by the offsets
                // computed above.
                PAGAnimation(
                    PAGCompositionSpec.Asset("anim_point_guide.pag"),
                    Modifier
                        .size(guideWidth, guideHeight)
                        .absoluteOffset(guideX, guideY),
                    true,
                    -1,
                )
            }
        }
    }

    if (isOnboarding) {
        // One effect runs per event value; the handler also gets intimacyGuideState, so a level-up
        // can switch the intimacy guide on.
        val onboardingLevelUpEvent by vm.onboardingLevelUpEvent.collectAsState()
        LaunchedEffect(onboardingLevelUpEvent) {
            showOnboardingLevelUp(navControl, vm, onboardingLevelUpEvent, intimacyGuideState)
        }
    }

    if (isOnboarding) {
        // Shown only while the VM flag is set; confirming goes through the VM, which is expected
        // to clear it.
        val showOnboardingImageUnlockDialog by vm.showOnboardingImageUnlockDialog.collectAsState()
        if (showOnboardingImageUnlockDialog) {
            OnboardingImageUnlockDialog(
                vm.onboardingImageUnlockCoinCount,
                vm::dismissOnboardingImageUnlockDialog,
            )
        }
    }

    // Keyed on cycleId and display, so a new cycle or display mode recreates the banner and its
    // shown callback reports that cycle. It sits 6dp below the measured top bar bottom.
    chatLimitBinding?.let { binding ->
        binding.banner?.let { banner ->
            key(banner.cycleId, banner.display) {
                ChatAdFreeBanner(
                    binding.controller::onBannerSubscribe,
                    binding.controller::onBannerClose,
                    { binding.controller.onBannerShown(banner.cycleId) },
                    Modifier
                        .align(Alignment.TopCenter)
                        .absoluteOffset(y = topBarBottom + 6.dp),
                )
            }
        }
    }

    // Only a present binding can show the resumed feedback, centred with horizontal padding.
    if (chatLimitBinding != null && chatLimitBinding.showResumed) {
        ChatResumedFeedback(
            Modifier
                .align(Alignment.Center)
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
        )
    }

    // Drawn after the content, so routes render above it. The remembered strategy chain tries the
    // dialog, then the bottom sheet, then the stack scene for each entry, without being rebuilt on
    // recomposition.
    NavDisplay(
        backStack = navControl.list,
        modifier = Modifier.fillMaxSize(),
        onBack = { navControl.back() },
        sceneStrategies = listOf(remember {
            // The dialog strategy comes first, so routes marked as dialogs are shown as dialogs
            // before the other strategies are consulted.
            DialogSceneStrategy<ChatDetailRoute>()
                .then(BottomSheetModalSceneStrategy())
                .then(StackSceneStrategy())
        }),
        entryProvider = entryProvider {
            // Text lookups here pass the key as its own fallback. Unlike the top bar's lookup, a
            // missing translation therefore shows the key.
            chatDetailEntries(
                navControl,
                vm,
                isOnboarding,
                onEntryAction,
                { launchRolePlayCreate(photoPickerLauncher, vm) },
                isChatDisabled,
                { index: Int ->
                    navControl.navigateTo(
                        ChatDetailRoute.GiftGallery(true, index, FromGiftPageId.DressupLockedItem)
                    )
                },
                currentUser?.avatar,
                currentUser?.gender,
                { textKey: String -> i18nGateway.getTextValue(textKey, textKey) },
                { navControl.navigateTo(ChatDetailRoute.IntimacyHelp) },
                { navigateMember(MemberEntryType.VOICE_CALL, true, "voicecal_popup") },
                { closeIntimacyDialog(vm, scope, intimacyGuideState, intimacyGuideConfirmedState) },
                { intimacyUpgradeVisibleState.value = true },
                {
                    // The flag is cleared first, then a queued upgrade animation is taken and
                    // cleared before navigating. Each pending spec is therefore opened once.
                    intimacyUpgradeVisibleState.value = false
                    val spec = pendingIntimacyUpgradeState.value
                    if (spec != null) {
                        pendingIntimacyUpgradeState.value = null
                        navControl.navigateTo(ChatDetailRoute.IntimacyUpgrade(spec))
                    }
                },
                { navControl.navigateTo(ChatDetailRoute.VoiceTunePro) },
                onGiftSent,
                onChatLimitPurchase,
                { navigateMember(MemberEntryType.PREMIUM_VOICE, true, "voice_switch_popup") },
                {
                    // The dialog is dismissed through the VM before the coin shop opens, so it is
                    // not still shown on return.
                    vm.dismissVipTopicCoinShortageDialog()
                    navigateCoinShop(true, "chat_mode_continue_chat")
                },
                { intimacyGuideState.value = false },
                { navigateMember(MemberEntryType.COINS_SHORTAGE, true, "gallery_popup_free") },
                { launchAction(scope, onChatLimitPurchase) },
                { message: String -> launchToast(scope, toaster, message) },
                vm::buyGift,
                vm::selectClothes,
                vm::selectVoice,
            )
        },
    )

    // Drawn after the NavDisplay, so a VM popup appears above any route; its dismiss callback
    // clears it through the VM.
    currentPopupState.value?.let { popup ->
        popup.ShowPopup({ vm.dismissCurrentPopup() })
    }

    // The sheet appears only when the binding exists and currently offers one.
    chatLimitBinding?.let { binding ->
        binding.sheet?.let { sheet ->
            val sheetAvatar = avatarUrl?.takeIf { it.isNotBlank() }
                ?: dialogue?.avatar?.takeIf { it.isNotBlank() }
            // The avatar prefers a non-blank avatarUrl, then a non-blank dialogue avatar, else
            // null. For example, a blank avatarUrl with a set dialogue avatar uses the dialogue's.
            // The name falls back to an empty string.
            ChatAdSheet(
                sheet,
                dialogue?.charName ?: "",
                sheetAvatar,
                dialogue?.chatBackground,
                binding.controller::onSubscribe,
                binding.controller::onWatchAd,
                binding.controller::onCloseOffer,
                binding.controller::onDismissOffer,
                binding.controller::onSheetShown,
            )
        }
    }

    // Declared last, so the spinner overlay is drawn above every other layer, including routes and
    // sheets.
    if (isLoadingState.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(enabled = false) {},
            contentAlignment = Alignment.Center
        ) {
            // Centred by the full-size box's contentAlignment.
            CircularProgressIndicator()
        }
    }
}

private fun State<DialogDetailModel>.getDialogDetail(): DialogDetailModel? = this.value

private fun downloadAvatar(
    dialogDetail: DialogDetailModel?,
    imageDownloadHelper: ImageDownloadHelper,
    context: Context,
) {
    // Nothing is downloaded when there is no dialog detail or it has no avatar; otherwise the
    // success and error texts are passed to the download helper.
    dialogDetail?.avatar?.let {
        imageDownloadHelper.downloadImage(
            it,
            context.getString(R.string.chat_save_avatar_success),
            context.getString(R.string.chat_save_avatar_error)
        )
    }
}

/**
 * A tap on the message area: with the generated panel open it closes the panel, otherwise the list
 * switches to its other height. Focus is cleared either way.
 */
private fun onGeneratedPanelClick(
    vm: ChatDetailVM,
    focusManager: FocusManager,
    isGeneratoListOpen: Boolean,
) {
    if (!isGeneratoListOpen) {
        vm.toggleChatListHeight()
    } else {
        vm.closeGeneratedPanel()
    }
    focusManager.clearFocus()
}

/**
 * Buys the weekly offer from its banner. Until the goods are loaded, or without an activity to
 * pay from, a tap only tells the user the product is not available.
 */
private fun purchaseWeeklyOffer(
    goods: GoodsModel?,
    viewModel: ChatPurchaseViewModel,
    context: Context,
    scope: CoroutineScope,
    toaster: Toaster,
) {
    val activity = context as? Activity
    if (goods != null && activity != null) {
        viewModel.trackProDiscountChatBannerClick(goods.id, (goods.nowPrice / 100F).toString())
        viewModel.purchaseSelectedItem(activity, goods)
    } else {
        scope.launch { showProductUnavailableToast(toaster) }
    }
}

/**
 * The message list of the chat screen. Its actions go to the view model, to the routes of the
 * back stack (previews, unlocks, gift gallery, intro) or to the screen's callbacks; audio stops when
 * a route covers the list and when the screen stops.
 */
@Composable
private fun ChatMessageListContent(
    navControl: ChatDetailScreenBackStack,
    softwareKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    vm: ChatDetailVM,
    isOnboarding: Boolean,
    hazeState: HazeState,
    userLevel: UserLevel,
    isMale: Boolean,
    botGender: BotGender,
    isChatDisabled: Boolean,
    hasStory: Boolean,
    isGuideMode: Boolean,
    onChatItemAction: ((String, Boolean, String) -> Unit)?,
    scope: CoroutineScope,
    toaster: Toaster,
    context: Context,
    onEntryAction: (String, Boolean, String?) -> Unit,
    navigateCoinShop: (Boolean, String) -> Unit,
    navigateMember: (MemberEntryType, Boolean, String) -> Unit,
    isVip: Boolean,
    onScrollToBottom: () -> Unit,
    firstImageGuideId: String?,
    showFirstImageReadGuide: Boolean,
    isOnboardingRefreshing: Boolean,
    isListAtBottom: Float,
    chatItemList: List<ItemChatHistoryModel>,
    sendMsg: Boolean,
    currentBotUnlockImage: Boolean,
    onboardingBotName: String,
    dialogue: DialogDetailModel?,
    avatarUrl: String?,
    isGeneratoListOpen: Boolean,
    unlockCoin: Int?,
    unlockGreetingCoin: Int?,
    unlockMomentCoin: Int?,
    editingMessageSubId: String?,
    intimacyLevelStrings: List<String>,
    intimacyLevel: Set<String>,
    reportReason: UiState<List<ReportReason>>,
    imageReportReason: UiState<List<ReportReason>>,
    videoCoverReportReason: UiState<List<ReportReason>>,
    intimacyGuideState: MutableState<Boolean>,
    guideAnchorOffsetState: MutableState<Offset?>,
    guideAnchorSizeState: MutableState<IntSize?>,
    playingAudioId: String?,
    playAudio: (String, String) -> Unit,
    stopAudio: () -> Unit,
    isAudioPlaying: Boolean,
) {
    // isChatDisabled carries the VIP flag, isListAtBottom the list's height friction,
    // intimacyLevel the cards being handled and onScrollToBottom the notification permission
    // request, as the screen passes them.
    LaunchedEffect(navControl.hasOverlay) {
        clearOverlayFocus(navControl, softwareKeyboardController, focusManager, stopAudio)
    }
    LifecycleStartEffect(Unit) {
        ChatDetailStopOrDispose(this, stopAudio)
    }
    val feedbackFailed = stringResource(R.string.chat_report_failed)
    ChatListView(
        modifier = Modifier.fillMaxSize(),
        heightFriction = isListAtBottom,
        hazeState = hazeState,
        chatHistoryList = chatItemList,
        sentMessage = sendMsg,
        scrollState = vm.scrollState,
        botUnlockImage = currentBotUnlockImage,
        userLevel = userLevel,
        botIsMale = isMale,
        botGender = botGender,
        botName = if (isOnboarding) onboardingBotName else dialogue?.charName,
        botAvatarUrl = avatarUrl,
        isVip = isChatDisabled,
        generatePanelOpen = isGeneratoListOpen,
        unlockCoin = unlockCoin,
        unlockGreetingCoin = unlockGreetingCoin,
        unlockMomentCoin = unlockMomentCoin,
        editingMessageSubId = editingMessageSubId,
        intimacyLevelStrings = intimacyLevelStrings,
        isStoryMode = hasStory,
        busyCardMessageIds = intimacyLevel,
        onCardAction = vm::onCardAction,
        onImageClick = { model ->
            focusManager.clearFocus()
            softwareKeyboardController?.hide()
            when (model) {
                is ImageClickModel.ImagePreview -> navControl.navigateTo(
                    ChatDetailRoute.LargeImagePreview(
                        messageId = model.messageId,
                        imageUrl = model.imageUrl,
                        videoSource = model.videoSource,
                        mediaId = model.mediaId,
                        canGenerateVideo = model.canGenerateVideo,
                        showFeedbacks = model.showFeedbacks,
                    )
                )
                is ImageClickModel.VideoPreview -> navControl.navigateTo(
                    ChatDetailRoute.LargeVideoPreview(model.messageId, model.showFeedbacks)
                )
            }
        },
        onUnlockAllImage = { navControl.navigateTo(ChatDetailRoute.PhotoUnlock) },
        onUnlockSingleImage = { messageId, isMomentImage, copyVariantId, isGreeting ->
            // A caller's override (onboarding) takes the unlock instead of the view model.
            if (onChatItemAction != null) {
                onChatItemAction(messageId, isMomentImage, copyVariantId)
            } else {
                vm.unlockSingleImg(messageId, isMomentImage, copyVariantId, apiCallback {
                    onSuccess = { scope.launch { showPhotoUnlockToast(toaster, context) } }
                    onError = { error ->
                        scope.launch {
                            showCoinShortageUpsell(error, vm, messageId, isMomentImage, copyVariantId, isGreeting, isChatDisabled, context)
                        }
                    }
                })
            }
        },
        onGenerateVideoClick = { messageId, mediaId, videoSource ->
            focusManager.clearFocus()
            softwareKeyboardController?.hide()
            navControl.navigateTo(ChatDetailRoute.VideoUnlock(messageId, mediaId, videoSource))
        },
        onDislikeClick = { reasons, otherReason, messageId, content, reportType, check ->
            vm.reportMessage(
                messageId = messageId,
                content = content,
                reportReason = reasons.joinToString { it.tag },
                reportTagIdList = reasons.map { it.id },
                otherReason = otherReason,
                check = check,
                reportType = reportType,
                callback = apiCallback {
                    onSuccess = { scope.launch { showFeedbackReceivedToastAlt(toaster, context) } }
                    onError = { scope.launch { toaster.showToast(feedbackFailed) } }
                },
            )
        },
        onLikeClick = { messageId, content, reportType, liked ->
            vm.likeContent(liked, content, messageId, reportType, true, apiCallback {
                onSuccess = { if (liked) scope.launch { showFeedbackReceivedToastAlt(toaster, context) } }
            })
        },
        onStoryEntryClick = { entry ->
            onEntryAction(entry.storyId, false, null)
            vm.setShouldRefreshWhenStreamEnd()
        },
        onIntimacyUpgradeClick = {
            navControl.navigateTo(ChatDetailRoute.GiftGallery(true, fromGiftPageId = FromGiftPageId.LevelupTipsBtn))
        },
        onChatModeSwitchNoticeClick = {
            vm.addTopicSelectPopup(true, "proactive_card", navigateCoinShop)
        },
        onRegenerateClick = vm::regenerateMessage,
        onGenMomentClick = vm::generateMoment,
        onSaveEdit = { messageId, newText, subId, text -> vm.editMessage(messageId, subId, newText, text) },
        onVersionSwitch = vm::switchMessageVersion,
        onCandidateExposed = vm::markCandidateExposed,
        onUnlockClick = vm::onNsfwUnlockRequested,
        onNsfwBlurShown = vm::onNsfwBlurShown,
        onRouteToMember = { entryType, from -> navigateMember(entryType, true, from) },
        onUpdateEditingMessageSubId = vm::updateEditingMessageSubId,
        onExpandHintClick = { intro -> navControl.navigateTo(ChatDetailRoute.FullIntroPreview(intro)) },
        onOpenNotificationClick = onScrollToBottom,
        onBacktrack = vm::backtrackMessage,
        markAnimationPlayed = vm::markImageAnimationAsPlayed,
        markImageHintAnimationAsPlayed = vm::markImageHintAnimationAsPlayed,
        onTrackMomentLoadFailed = vm::trackMomentLoadFailed,
        currentPlayingAudioId = playingAudioId,
        isPlaying = isAudioPlaying,
        onPlayAudio = playAudio,
        chatContentReportReasonsState = reportReason,
        chatImageReportReasonsState = imageReportReason,
        chatVideoImageReportReasonsState = videoCoverReportReason,
        scrollToBottomEvent = vm.scrollToBottomEvent,
        onboardingImageGuideId = firstImageGuideId,
        onOnboardingImagePlaced = { offset, size ->
            guideAnchorOffsetState.value = offset
            guideAnchorSizeState.value = size
        },
        inOnboarding = isOnboarding,
        showImageGuide = showFirstImageReadGuide,
    )
}

/**
 * The input area of the chat screen: the bottom bar with the bot's abilities, the text input and
 * the generated suggestions, wired to the view model.
 */
@Composable
private fun ChatDetailAnimatedContent(
    isChatDisabled: Boolean,
    vm: ChatDetailVM,
    hazeState: HazeState,
    textFieldFocusRequester: FocusRequester,
    chatAbilities: List<BotChatAbility>,
    navControl: ChatDetailScreenBackStack,
    focusManager: FocusManager,
    softwareKeyboardController: SoftwareKeyboardController?,
    navigateMember: (MemberEntryType, Boolean, String) -> Unit,
    textEnable: Boolean,
    isKeyboardVisible: Boolean,
    isGeneratoListOpen: Boolean,
    messages: List<GeneratedMessageModel>,
    inputText: TextFieldValue,
) {
    // isKeyboardVisible carries whether the free messages are used up, as the screen passes it.
    ChatBottomBar(
        modifier = Modifier.fillMaxWidth(),
        hazeState = hazeState,
        enable = textEnable,
        inputFocusRequester = textFieldFocusRequester,
        chatAbilityList = chatAbilities,
        onAbilityClick = { ability ->
            when (ability) {
                is BotChatAbility.ASMR -> {
                    navControl.navigateTo(ChatDetailRoute.ASMR)
                    vm.changeCurrentName("pages/chat/asmr/index")
                }
                is BotChatAbility.DressUp -> {
                    openDressUp(navControl, vm, FromClothesPageId.ChatClothesBtn)
                    vm.setHasShownDressUp()
                }
                is BotChatAbility.Gift -> navControl.navigateTo(
                    ChatDetailRoute.GiftGallery(fromGiftPageId = FromGiftPageId.ChatGiftBtn)
                )
                is BotChatAbility.RolePlay -> {
                    navControl.navigateTo(ChatDetailRoute.RolePlay)
                    vm.initRolePlayStories()
                    vm.changeCurrentName("pages/chat/story/list")
                }
                is BotChatAbility.Photo -> requestPhoto(vm)
                else -> Unit
            }
        },
        generatePanelDisabledByLimit = isKeyboardVisible,
        generatePanelOpen = isGeneratoListOpen,
        suggestions = messages,
        onChangeSuggestion = { open ->
            if (open) openGeneratedPanel(vm, focusManager) else vm.closeGeneratedPanel()
        },
        onRegenerateSuggestion = RegenerateSuggestionsAction(vm),
        inputText = inputText,
        onInputTextChange = UpdateInputTextAction(vm),
        onUpdateLastEditRecommendText = UpdateLastEditRecommendTextAction(vm),
        onSendMessage = { text, isGenerated ->
            vm.sendMessage(text, isGenerated, false, !isGenerated)
            softwareKeyboardController?.hide()
            focusManager.clearFocus()
        },
        onSendCurrentInput = { isGenerated ->
            vm.sendCurrentInputText(isGenerated)
            if (!isGenerated) {
                softwareKeyboardController?.hide()
                focusManager.clearFocus()
            }
        },
        onAsteriskButtonClick = AddAsteriskAction(vm),
        onInputHasFocus = { ScrollToBottomAfterReply(true, vm).run() },
        onUnlockVipClick = navigateMember,
        onTrackRebuildShow = TrackRebuildShowAction(vm),
        onTrackRebuildClick = TrackRebuildClickAction(vm),
    )
}

/**
 * The onboarding panel of suggested replies. A tap sends the reply with its index, and where the
 * first reply is laid out is recorded as the anchor of the first-image guide.
 */
@Composable
private fun onboardingSuggestionsContent(
    vm: ChatDetailVM,
    showFirstImageReadGuide: Boolean,
    suggestions: List<String>,
    isOnboardingFirstRound: Boolean,
    isOnboardingBotTyping: Boolean,
    guideAnchorOffsetState: MutableState<Offset?>,
    guideAnchorSizeState: MutableState<IntSize?>,
) {
    OnboardingSuggestedReplyBar(
        suggestions = suggestions,
        isFirstRound = isOnboardingFirstRound,
        isBotTyping = isOnboardingBotTyping,
        modifier = Modifier.fillMaxWidth(),
        showImageGuide = showFirstImageReadGuide,
        onReplyClick = vm::sendOnboardingSuggestedReply,
        onFirstItemPlaced = { offset, size ->
            guideAnchorOffsetState.value = offset
            guideAnchorSizeState.value = size
        },
    )
}
