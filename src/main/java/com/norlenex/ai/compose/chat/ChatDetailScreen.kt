/*
 * Private helpers for the chat detail screen that turn user actions into back-stack navigation and
 * view-model calls. Voice chat has two gates: requestVoice reads VIP status from the user state
 * and sends non-VIP users to a pro dialog, and enterVoiceChat then checks the microphone
 * permission before navigating. Entering voice chat or dress-up pairs the route push with a
 * changeCurrentName page path. The MutableState extension properties give named access to screen
 * flags and layout values.
 */
package com.norlenex.ai.compose.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.track.export.id.FromClothesPageId
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.component.ChatBannerAdDecision
import com.norlenex.ai.compose.chat.component.ChatBannerAdHost
import com.norlenex.ai.compose.chat.data.ChatCoinShortageIaaAction
import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.onboarding.component.OnboardingSuggestedReplyBar
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaBannerAdState

internal fun handleDownloadedImage(
    scope: CoroutineScope,
    toaster: Toaster,
    fromGenerated: Boolean,
    uri: String?,
) {
    // A null uri returns before anything is launched. Otherwise the save runs inside a coroutine
    // on the caller's scope.
    if (uri == null) return
    scope.launch {
        saveImage(toaster, uri)
    }
}

/**
 * Tells the user where a downloaded image was saved; only handleDownloadedImage calls it.
 */
private suspend fun saveImage(toaster: Toaster, uri: String) = toaster.showToast(uri)

private var MutableState<Boolean>.panelOpen: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

private var MutableState<Boolean>.micEnabled: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

private var MutableState<Boolean>.guideVisible: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

/**
 * This property is read-only, so the spec is changed only through the underlying state.
 */
private val MutableState<PAGCompositionSpec>.compositionSpec: PAGCompositionSpec
    get() = value

private var MutableState<Dp>.guidePaddingDp: Dp
    get() = value
    set(newValue) {
        value = newValue
    }

private val MutableState<Offset>.guidePinOffset: Offset
    get() = value

private val MutableState<androidx.compose.ui.unit.IntSize>.guideLabelSize: androidx.compose.ui.unit.IntSize
    get() = value

/**
 * Returns true only when RECORD_AUDIO is currently granted.
 */
private fun Context.hasRecordAudioPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

private fun enterVoiceChat(
    nav: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
) {
    // Without the grant, this call only launches the permission request and does not navigate.
    if (context.hasRecordAudioPermission()) {
        nav.navigateTo(ChatDetailRoute.VoiceChat)
        vm.changeCurrentName("pages/chat/voice/index")
    } else {
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

internal fun requestVoice(
    vm: ChatDetailVM,
    nav: ChatDetailScreenBackStack,
    userState: State<UserModel?>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
) {
    vm.queryAndSaveUserInfoIfVipNotMatch()
    // A null user counts as non-VIP, so an unloaded user always gets the pro dialog. The VIP
    // status is read from the current state right after the query is started.
    val isVip = userState.value?.isVip ?: false
    if (isVip) {
        enterVoiceChat(nav, vm, permissionLauncher, context)
        return
    }
    nav.navigateTo(ChatDetailRoute.VoiceChatProDialog)
}

private fun openRelationshipDetail(nav: ChatDetailScreenBackStack) {
    nav.navigateTo(ChatDetailRoute.IntimacyDetail)
}

internal fun openDressUp(
    nav: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    from: FromClothesPageId,
) {
    nav.navigateTo(ChatDetailRoute.DressUp(from))
    vm.changeCurrentName("pages/chat/dressup/index")
}

internal fun requestPhoto(vm: ChatDetailVM) {
    // The generated panel is closed before the fixed request text is sent. The three flags are
    // passed by position, so their order matters.
    vm.closeGeneratedPanel()
    vm.sendMessage(
        "Send a photo to me",
        false,
        true,
        false,
    )
}

internal fun openGeneratedPanel(
    vm: ChatDetailVM,
    focusManager: androidx.compose.ui.focus.FocusManager,
) {
    vm.openGeneratedPanel()
    // Focus is cleared after the panel opens, so no text field keeps focus while the panel shows.
    focusManager.clearFocus()
}

/*
 * Helpers for the chat detail screen. Most functions return the current value of a Compose State
 * holder or write one value into a MutableState. The click handlers route a tap to the view model,
 * the back stack, an activity launcher or a toast shown from a coroutine. The suggested-reply
 * composable reads three onboarding states, binds reply clicks to the view model, and records the
 * bar's laid-out offset and size in caller-owned MutableState holders. The last composable passes
 * its parameters, in order, to ChatDetailScreen.
 */

// ── Small click / state callbacks ──────────────────────────────────────────

@Composable
private fun suggestedReplyBar(
    vm: ChatDetailVM,
    showImageGuide: Boolean,
    onboardingSuggestedReplies: State<List<String>>,
    onboardingSuggestedRepliesVisible: State<Boolean>,
    isOnboardingSuggestedRepliesLoading: State<Boolean>,
    suggestedReplyBarBounds: MutableState<Offset>,
    suggestedReplyBarSize: MutableState<IntSize>,
    animatedVisibilityScope: AnimatedVisibilityScope,
) {
    // These reads happen during composition, so this composable recomposes whenever the suggestion
    // list, the visibility flag or the loading flag changes.
    val suggestions = readOnboardingSuggestedReplies(onboardingSuggestedReplies)
    val isVisible = readOnboardingSuggestedRepliesVisible(onboardingSuggestedRepliesVisible)
    val isLoading = readIsOnboardingSuggestedRepliesLoading(isOnboardingSuggestedRepliesLoading)
    // Keyed on vm, the bound method reference is rebuilt only when a different view model instance
    // arrives, so each recomposition otherwise passes the same lambda instance to the bar.
    val onReplyClick = remember(vm) { vm::sendOnboardingSuggestedReply }
    val barModifier = Modifier.fillMaxWidth()
    // Records where the bar is laid out and how large it is.
    val onBarPlaced = remember {
        { offset: Offset, size: IntSize ->
            storeSuggestedReplyBarOffset(suggestedReplyBarBounds, offset)
            // The enclosing remember has no keys, so this lambda keeps writing to the holders
            // captured on first composition; callers must keep passing the same
            // suggestedReplyBarBounds and suggestedReplyBarSize objects or later updates go to
            // stale holders.
            storeSuggestedReplyBarSize(suggestedReplyBarSize, size)
        }
    }
    // showImageGuide is forwarded unchanged, and the bar always fills the available width.
    OnboardingSuggestedReplyBar(
        suggestions = suggestions,
        isFirstRound = isVisible,
        isBotTyping = isLoading,
        modifier = barModifier,
        showImageGuide = showImageGuide,
        onReplyClick = onReplyClick,
        onFirstItemPlaced = onBarPlaced,
    )
}

/**
 * Handles a tap on the intimacy entry with a fixed priority: offline beats everything, then a
 * caller-supplied callback, then the default navigation. For example, isOffline = true with a
 * non-null onIntimacyClick only shows the network-error toast, and the callback is not invoked.
 */
internal fun handleIntimacyClick(
    isOffline: Boolean,
    coroutineScope: CoroutineScope,
    onIntimacyClick: (() -> Unit)?,
    vm: ChatDetailVM,
    toaster: Toaster,
    context: Context,
    backStack: ChatDetailScreenBackStack,
): Unit {
    if (isOffline) {
        coroutineScope.launch {
            // The message is resolved from R.string.network_error against the given context, and
            // the toast is shown from a coroutine launched on coroutineScope.
            toaster.showToast(context.getString(R.string.network_error))
        }
    } else if (onIntimacyClick != null) {
        onIntimacyClick()
    } else {
        // The default path runs only when no callback was supplied: it opens the intimacy detail
        // through backStack, then records the page view, so tracking happens only on this route.
        openRelationshipDetail(backStack)
        vm.trackIntimacyPageView()
    }
}

/**
 * Starts the role-play creation contract with the view model's current botId as input; any result
 * is delivered to whatever callback the launcher was registered with.
 */
internal fun launchRolePlayCreate(
    rolePlayCreateLauncher: ManagedActivityResultLauncher<RolePlayCreateContract.Input, *>,
    vm: ChatDetailVM,
): Unit =
    rolePlayCreateLauncher.launch(
        RolePlayCreateContract.Input(vm.botId)
    )

/**
 * Closes the intimacy dialog by passing false to showIntimacyDialog, reloads intimacy data
 * with false, and restores a pending intimacy event, in that order.
 */
internal fun closeIntimacyDialog(
    vm: ChatDetailVM,
    coroutineScope: CoroutineScope,
    showIntimacyDialog: MutableState<Boolean>,
    intimacyFollowUp: MutableState<Boolean>,
): Unit {
    showIntimacyDialog.value = false
    vm.loadIntimacyData(false)
    vm.restorePendingIntimacyEvent()
    // The follow-up flag is set inside a launched coroutine rather than inline, so its timing
    // follows coroutineScope's dispatcher; callers should not assume it is already true when this
    // function returns.
    coroutineScope.launch {
        intimacyFollowUp.value = true
    }
}

/**
 * Runs action inside a coroutine on coroutineScope; if that scope is already cancelled, the
 * launched job is cancelled too and action does not run.
 */
internal fun launchAction(
    coroutineScope: CoroutineScope,
    action: () -> Unit,
): Unit {
    coroutineScope.launch {
        action()
    }
}

/**
 * Same coroutine pattern as the action runner, showing msg exactly as given with no
 * string-resource lookup.
 */
internal fun launchToast(
    coroutineScope: CoroutineScope,
    toaster: Toaster,
    msg: String,
): Unit {
    coroutineScope.launch { toaster.showToast(msg) }
}

/**
 * Each reader from here on returns State.value. When it is called during composition, the read is
 * recorded, so the calling composable recomposes when that state changes.
 */
private fun readCurrentSelectedIsPinned(currentSelectedIsPinned: State<Boolean>): Boolean =
    currentSelectedIsPinned.value

private fun readChatMoreHidePagRequested(chatMoreHidePagRequested: State<Boolean>): Boolean =
    chatMoreHidePagRequested.value

private fun readScenePresets(scenePresets: State<List<String>>): List<String> =
    scenePresets.value

private fun readInstallSettingItemFavorite(installSettingItemFavorite: State<String>): String =
    installSettingItemFavorite.value

/**
 * The next three readers share the type UiState<List<ReportReason>> and differ only in parameter
 * name, so passing the wrong state still compiles.
 */
private fun readRegionOptions(regionOptions: State<UiState<List<ReportReason>>>): UiState<List<ReportReason>> =
    regionOptions.value

private fun readUpdateMsgForceScroll(updateMsgForceScroll: State<UiState<List<ReportReason>>>): UiState<List<ReportReason>> =
    updateMsgForceScroll.value

private fun readSelectRegion(selectRegion: State<UiState<List<ReportReason>>>): UiState<List<ReportReason>> =
    selectRegion.value

private fun readFocusSensitiveMsg(focusSensitiveMsg: State<Boolean>): Boolean =
    focusSensitiveMsg.value

private fun readEnableUpdatePic(
    enableUpdatePic: State<Boolean>
): Boolean =
    enableUpdatePic.value

private fun readCanSend(
    canSend: State<Boolean>
): Boolean =
    canSend.value

private fun readCanRegen(canRegen: State<Boolean>): Boolean =
    canRegen.value

private fun readIsSendBtnOn(isSendBtnOn: State<Boolean>): Boolean =
    isSendBtnOn.value

private fun readIsAutoPlayAudio(isAutoPlayAudio: State<Boolean>): Boolean =
    isAutoPlayAudio.value

private fun readIsKeyboardVisible(
    isKeyboardVisible: State<Boolean>
): Boolean =
    isKeyboardVisible.value

private fun readInputTextValue(
    inputTextValue: State<String>
): String =
    inputTextValue.value

private fun readIsLoading(
    isLoading: State<Boolean>
): Boolean =
    isLoading.value

private fun readShowExpressionScene(showExpressionScene: State<Boolean>): Boolean =
    showExpressionScene.value

private fun readShouldShowToon(shouldShowToon: State<Boolean>): Boolean =
    shouldShowToon.value

/**
 * Returns the UiState wrapper itself; the caller decides how to handle its loading, success or
 * error forms.
 */
private fun readSelectReason(selectReason: State<UiState<List<ReportReason>>>): UiState<List<ReportReason>> =
    selectReason.value

/**
 * Returns the current list snapshot held by the state; an empty list is passed through as is.
 */
private fun readGeneratedMessages(listState: State<List<GeneratedMessageModel>>): List<GeneratedMessageModel> =
    listState.value

private fun readIsHistoryLoading(
    isHistoryLoading: State<Boolean>
): Boolean =
    isHistoryLoading.value

private fun readBotAbilities(botAbilities: State<List<BotChatAbility>>): List<BotChatAbility> =
    botAbilities.value

private fun readInputTextFieldValue(
    inputTextFieldValue: State<TextFieldValue>
): TextFieldValue =
    inputTextFieldValue.value

private fun readOnboardingSuggestedReplies(onboardingSuggestedReplies: State<List<String>>): List<String> =
    onboardingSuggestedReplies.value

private fun readOnboardingSuggestedRepliesVisible(onboardingSuggestedRepliesVisible: State<Boolean>): Boolean =
    onboardingSuggestedRepliesVisible.value

private fun readOnboardingDeferredFallbackStarted(onboardingDeferredFallbackStarted: State<Boolean>): Boolean =
    onboardingDeferredFallbackStarted.value

private fun readIsOnboardingSuggestedRepliesLoading(isOnboardingSuggestedRepliesLoading: State<Boolean>): Boolean =
    isOnboardingSuggestedRepliesLoading.value

private fun readChatBotId(chatBotId: State<String>): String = chatBotId.value

/**
 * A null header model passes straight through to the caller, which must handle a header that is
 * not available.
 */
private fun readChatHeaderState(chatHeaderState: State<DialogDetailModel?>): DialogDetailModel? =
    chatHeaderState.value

private fun readChatHeaderLoading(chatHeaderLoading: State<Boolean>): Boolean =
    chatHeaderLoading.value

private fun readChatHeaderDialogId(chatHeaderDialogId: State<String?>): String? =
    chatHeaderDialogId.value

private fun readChatMessages(chatMessages: State<List<ItemChatHistoryModel>>): List<ItemChatHistoryModel> =
    chatMessages.value

private fun readInputValue(inputValue: State<String>): String = inputValue.value

/**
 * The toon id and both center coordinates are nullable; null is returned unchanged rather than
 * replaced with a default position.
 */
private fun readCurrentToonId(currentToonId: State<Long?>): Long? = currentToonId.value

private fun readCurrentToonCenterX(currentToonCenterX: State<Int?>): Int? = currentToonCenterX.value

private fun readCurrentToonCenterY(currentToonCenterY: State<Int?>): Int? = currentToonCenterY.value

private fun readActionZoneCenterX(actionZoneCenterX: State<Int?>): Int? = actionZoneCenterX.value

/**
 * Internal rather than private, so code elsewhere in this module can read the topic list the same
 * way.
 */
internal fun readTopicModels(topicModels: State<List<TopicModel>>): List<TopicModel> =
    topicModels.value

private fun readCurrentToonTriggered(currentToonTriggered: State<Boolean>): Boolean =
    currentToonTriggered.value

private fun readOfferState(offerState: State<LimitedOfferState>): LimitedOfferState =
    offerState.value

private fun readCountdownState(countdownState: State<CountdownState>): CountdownState =
    countdownState.value

internal fun readCurrentPackageGoods(currentPackageGoods: State<NetworkGoodsResponseModel?>): NetworkGoodsResponseModel? =
    currentPackageGoods.value

/**
 * Replaces the selected goods with the tapped item; any composable reading currentSelectedGoods
 * sees the new value on its next recomposition.
 */
internal fun selectGoods(
    currentSelectedGoods: MutableState<GoodsModel?>,
    it: GoodsModel,
) {
    currentSelectedGoods.value = it
}

private fun readIsNetworkConnected(isNetworkConnected: State<Boolean>): Boolean =
    isNetworkConnected.value

private fun readCurrentIntimacyGrade(currentIntimacyGrade: State<IntimacyGrade?>): IntimacyGrade? =
    currentIntimacyGrade.value

private fun readLoveGiftPressed(loveGiftPressed: State<Boolean>): Boolean =
    loveGiftPressed.value

/**
 * Returns the trigger object without consuming it; handling or clearing the emitted action is left
 * to the caller.
 */
internal fun readCoinShortageIaaAction(coinShortageIaaAction: State<EmitTriggerWithParam<ChatCoinShortageIaaAction>>): EmitTriggerWithParam<ChatCoinShortageIaaAction> =
    coinShortageIaaAction.value

internal fun readCurrentIsNetworkConnected(currentIsNetworkConnected: State<Boolean>): Boolean =
    currentIsNetworkConnected.value

private fun readHasProcessedAutoMessage(
    hasProcessedAutoMessage: State<Boolean>
): Boolean =
    hasProcessedAutoMessage.value

private fun readIsFirstTimeRes(isFirstTimeRes: State<Boolean>): Boolean =
    isFirstTimeRes.value

private fun readShouldAutoPlayCard(shouldAutoPlayCard: State<Boolean>): Boolean =
    shouldAutoPlayCard.value

internal fun readShowPremiumPackSheet(
    showPremiumPackSheet: State<Boolean>
): Boolean =
    showPremiumPackSheet.value

private fun readIntimacyShopOpen(intimacyShopOpen: State<Boolean>): Boolean =
    intimacyShopOpen.value

private fun readCurrentLocalUserProfile(currentLocalUserProfile: State<UserModel?>): UserModel? =
    currentLocalUserProfile.value

private fun readCurrentIaaState(currentIaaState: State<IaaBannerAdState>): IaaBannerAdState =
    currentIaaState.value

private fun readBannerDecision(bannerDecision: State<ChatBannerAdDecision?>): ChatBannerAdDecision? =
    bannerDecision.value

private fun readToonLoveAddTriggered(toonLoveAddTriggered: State<Boolean>): Boolean =
    toonLoveAddTriggered.value

private fun readChatToonPopup(chatToonPopup: State<LocalPopupModel?>): LocalPopupModel? =
    chatToonPopup.value

internal fun readAbility(ability: State<Boolean>): Boolean = ability.value

/**
 * Returns a Long held in state, not a Boolean, despite the parameter name.
 */
private fun readIsHasMinorAudience(isHasMinorAudience: State<Long>): Long =
    isHasMinorAudience.value

private fun readIsResponseShake(isResponseShake: State<Boolean>): Boolean =
    isResponseShake.value

private fun readConfigReaction(configReaction: State<EmitTriggerWithParam<StringResourceParam>?>): EmitTriggerWithParam<StringResourceParam>? =
    configReaction.value

private fun readIsServerProcessing(isServerProcessing: State<Boolean>): Boolean =
    isServerProcessing.value

/**
 * Null, a success and a failure are three distinct outcomes here, and the function returns them
 * unchanged.
 */
private fun readResult(state: State<Result<Unit>?>): Result<Unit>? = state.value

private fun readMessageTrigger(it: State<EmitTriggerWithParam<StringResourceParam>?>): EmitTriggerWithParam<StringResourceParam>? =
    it.value

/**
 * Returns the current set of ids; duplicates cannot appear because the type is a Set.
 */
private fun readOptimisticIds(optimisticIds: State<Set<String>>): Set<String> =
    optimisticIds.value

private fun readPendingTextScrollDistance(pendingTextScrollDistance: State<Float>): Float =
    pendingTextScrollDistance.value

private fun readPendingMessageCount(pendingMessageCount: State<Int>): Int =
    pendingMessageCount.value

/**
 * Writes spec as given, so passing null clears any bubble composition spec that was stored before.
 */
internal fun storeOnboardingBubbleSpec(
    onboardingBubbleSpec: MutableState<PAGCompositionSpec?>,
    spec: PAGCompositionSpec?,
) {
    onboardingBubbleSpec.value = spec
}

/**
 * Stores the bar's offset; the remembered placement callback in the suggested-reply composable
 * calls this before storing the size.
 */
private fun storeSuggestedReplyBarOffset(
    suggestedReplyBarBounds: MutableState<Offset>,
    it: Offset,
) {
    suggestedReplyBarBounds.value = it
}

/**
 * Stores the bar's measured size in the same placement callback, right after its offset.
 */
private fun storeSuggestedReplyBarSize(
    suggestedReplyBarSize: MutableState<IntSize>,
    it: IntSize,
) {
    suggestedReplyBarSize.value = it
}

/**
 * Composable wrapper that passes its parameters unchanged to ChatDetailScreen.
 */
@Composable
private fun chatDetailScreenWrapper(
    modifier: Modifier,
    vm: ChatDetailVM,
    purchaseVm: ChatPurchaseViewModel,
    userGateway: UserGateway,
    i18NGateway: I18NGateway,
    bannerAdHost: ChatBannerAdHost,
    onBack: () -> Unit,
    onOpenDialog: (MemberEntryType, Boolean, String) -> Unit,
    onDeleteOpenDialog: (Boolean, String) -> Unit,
    onDiscoverReplace: (String, Boolean, String?) -> Unit,
    onOpenReport: () -> Unit,
    onOpenChatGuide: () -> Unit,
    topInset: Boolean,
    isFromOnboarding: Boolean,
    onGoPremium: () -> Unit,
    onOpenPurchase: ((String, Boolean, String) -> Unit)?,
): Unit {
    // Arguments are passed by position, so their order must match ChatDetailScreen's parameter
    // list. onOpenDialog, onDiscoverReplace and onOpenPurchase all have the type (String, String,
    // String) -> Unit, so swapping any two of them would still compile.
    ChatDetailScreen(
        modifier,
        vm,
        purchaseVm,
        userGateway,
        i18NGateway,
        bannerAdHost,
        onBack,
        onOpenDialog,
        onDeleteOpenDialog,
        onDiscoverReplace,
        onOpenReport,
        onOpenChatGuide,
        topInset,
        isFromOnboarding,
        onGoPremium,
        onOpenPurchase,
    )
}
