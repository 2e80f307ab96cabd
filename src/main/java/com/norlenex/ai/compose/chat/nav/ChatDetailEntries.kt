/*
 * Maps each ChatDetailRoute onto a navigation3 entry that draws its content over the chat list,
 * using one of three scene strategies: a fading overlay stack, a dialog sized by its own content,
 * or a dialog that also draws behind the system bars. Each entry collects view model flows into
 * Compose state, hands them to a screen composable, and turns that screen's callbacks into view
 * model calls wrapped in apiCallback or into the caller's lambdas. Navigation goes through
 * navControl. Most completions first pop the current entry with back(), then act or push a
 * follow-up route, such as the gift animation, the video preview or the video unlock. Per-entry
 * state such as isSubmitting or the like flags lives in remember and is dropped when the entry
 * leaves. A small helper counts acquaintance days for the intimacy page.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.scene.DialogSceneStrategy
import com.norlenex.ai.compose.chat.component.WarningDialogContent
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.nav.NavTransitions
import com.norlenex.ai.comp.nav.StackSceneStrategy
import com.norlenex.ai.compose.chat.ASMRScreen
import com.norlenex.ai.compose.chat.DressUpScreen
import com.norlenex.ai.compose.chat.FullIntroPreviewDialogContent
import com.norlenex.ai.compose.chat.IntimacyUpgradePopupContent
import com.norlenex.ai.compose.chat.LargeImagePreviewDialogContent
import com.norlenex.ai.compose.chat.LargeVideoPreviewDialogContent
import com.norlenex.ai.compose.chat.PAGPopupContent
import com.norlenex.ai.compose.chat.PhotoUnlockDialogContent
import com.norlenex.ai.compose.chat.RolePlayListScreen
import com.norlenex.ai.compose.chat.VideoUnlockDialogContent
import com.norlenex.ai.compose.chat.VoiceChatContainer
import com.norlenex.ai.compose.chat.component.ProBotDialog
import com.norlenex.ai.compose.chat.component.VoiceSelectDialog
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.popup.MomentCheckDialogContent
import com.norlenex.ai.compose.iaa.IaaUnlockAdDialog
import com.norlenex.ai.compose.iaa.rememberIaaRewardedAdEntryState
import com.norlenex.ai.compose.intimacy.IntimacyDetailContent
import com.norlenex.ai.compose.intimacy.IntimacyGiftGalleryContent
import com.norlenex.ai.compose.intimacy.IntimacyHelpOverlay
import com.norlenex.ai.compose.report.ReportPopup
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.topic.InsufficientCoinsDialog
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.BotSource
import com.norlenex.ai.network.model.isCoinUsedUp
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.export.id.FromGiftPageId
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.launch

/**
 * The routes of the chat detail screen's NavDisplay, each drawn over the chat list.
 *
 * The callbacks come from the chat screen, in this order: opening a story (story id, whether it is
 * created now, the avatar to show), starting role-play creation, the gift gallery for a dress-up
 * item locked behind an intimacy level, the intimacy help, the membership page for voice calls, the
 * close of the intimacy upgrade, the start and end of a gift's animation, the voice tune page, the
 * app's settings page (microphone permission), leaving the chat, the membership page for premium
 * voices, the coin shop from a topic the user cannot pay, clearing the screen blur, the membership
 * page from the photo gallery, leaving the chat once the current work is done and a toast. The last
 * three are the view model's gift purchase, dress-up selection and voice selection.
 */
fun EntryProviderScope<ChatDetailRoute>.chatDetailEntries(
    navControl: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    isOnboarding: Boolean,
    onStoryClick: (String, Boolean, String?) -> Unit,
    onCreateRolePlay: () -> Unit,
    isVip: Boolean,
    onDressUpLockedItem: (Int) -> Unit,
    userAvatar: String?,
    userGender: String?,
    getText: (String) -> String,
    onOpenIntimacyHelp: () -> Unit,
    onVoiceCallUpgrade: () -> Unit,
    onIntimacyUpgradeClose: () -> Unit,
    onGiftAnimationStart: () -> Unit,
    onGiftAnimationEnd: () -> Unit,
    onVoiceTunePro: () -> Unit,
    onOpenAppSettings: () -> Unit,
    finish: () -> Unit,
    onPremiumVoice: () -> Unit,
    onInsufficientCoinsContinue: () -> Unit,
    onClearBlur: () -> Unit,
    onGalleryMembership: () -> Unit,
    finishLater: () -> Unit,
    showToast: (String) -> Unit,
    buyGift: (String, () -> Unit, (Throwable) -> Unit) -> Unit,
    selectClothes: (String) -> Unit,
    selectVoice: (String?) -> Unit,
) {
    // Shared dismiss handler that pops whatever entry is on top of the back stack. It is built
    // once per call and reused by every entry whose close needs no extra work.
    val back: () -> Unit = { navControl.back() }
    // Overlay entries are stacked above the previous entry with a fade in and fade out. They are
    // used for the full pages: gift gallery, dress-up, role-play, report, voice select and voice
    // chat, intimacy detail, insufficient coins, ASMR and the ad unlock.
    val overlay = StackSceneStrategy.overlay(NavTransitions.fadeIn, NavTransitions.fadeOut)
    // With usePlatformDefaultWidth off, the dialog content sets its own width instead of taking
    // the platform's standard dialog width.
    val dialog = DialogSceneStrategy.dialog(DialogProperties(usePlatformDefaultWidth = false))
    // Also turns off decorFitsSystemWindows, so content can draw under the status and navigation
    // bars. This is used for the media previews, the video unlock, the animations and the intimacy
    // help.
    val fullScreenDialog = DialogSceneStrategy.dialog(
        DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    )

    // The base entry has no scene metadata, so it takes the default scene and is the layer every
    // other route here is drawn over.
    entry<ChatDetailRoute.ChatList>(ChatListContentKey) {
        ComposableSingletonsChatDetailScreenEntries.chatListBox(it)
    }

    // The loader is keyed on the route, so it runs again only for a route with different values
    // and is cancelled when the gallery leaves composition. Coin and config start as null until
    // their flows emit, so the gallery content is first drawn without them. isFromChatAbility is
    // true only for ChatGiftBtn; GiftIcon and TaskBtn, both pushed from the intimacy detail page,
    // give false.
    entry<ChatDetailRoute.GiftGallery>(GiftGalleryContentKey, metadata = overlay) { route ->
        LaunchedEffect(route) {
            ChatDetailGiftGalleryLoader(vm, vm::trackIntimacyGiftPageView, route).load()
        }
        val coin by vm.coin.collectAsState(initial = null)
        val gifts by vm.intimacyGiftItems.collectAsState()
        val config by vm.intimacyConfig.collectAsState(initial = null)
        val score by vm.currentIntimacyScore.collectAsState()
        val avatar by vm.avatarUrl.collectAsState()
        val dialogue by vm.dialogue.collectAsState()
        val isFrozen by vm.intimacyFreeze.collectAsState()
        IntimacyGiftGalleryContent(
            currentCoins = coin,
            giftItems = gifts,
            intimacyConfig = config,
            currentScore = score,
            botAvatarUrl = avatar,
            botName = dialogue?.charName.orEmpty(),
            isFrozen = isFrozen,
            maxSelection = route.maxSelection,
            targetLevel = route.targetLevel,
            isFromChatAbility = route.fromGiftPageId == FromGiftPageId.ChatGiftBtn,
            onBackClick = back,
            onSend = { gift ->
                buyGift(
                    gift.id,
                    {
                        // A bought gift closes the gallery and plays its animation, if it has one.
                        navControl.back()
                        // onGiftAnimationStart is called before the PAG popup is pushed. The
                        // popup's dismiss calls onGiftAnimationEnd, so the two always come in
                        // pairs for a gift. Because back() runs first, the animation is pushed
                        // onto the entry that was below the gallery. A gift without animationUrl
                        // just closes the gallery and neither callback fires.
                        gift.animationUrl?.let { url ->
                            onGiftAnimationStart()
                            navControl.navigateTo(ChatDetailRoute.PAGShowPopup(PAGCompositionSpec.Remote(url)))
                        }
                    },
                    { error -> showToast(error.message.orEmpty()) },
                )
            },
            toI18n = getText,
        )
    }

    // isSubmitting is local to this entry. It is set before each save or unlock request and
    // cleared in both the success and error branches, so a failed call never leaves the screen
    // stuck in its submitting state. The intimacy level passed down falls back to 0 until the
    // grade flow emits.
    entry<ChatDetailRoute.DressUp>(DressUpContentKey, metadata = overlay) { route ->
        LaunchedEffect(route) { onDressUpPageShown(vm) }
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val dialogue by vm.dialogue.collectAsState()
        val clothes by vm.clothes.collectAsState(initial = emptyList())
        val selectedClothesId by vm.selectedClothesId.collectAsState()
        val refundInfo by vm.dressUpRefundInfo.collectAsState()
        val isFrozen by vm.intimacyFreeze.collectAsState()
        val grade by vm.currentGrade.collectAsState(initial = null)
        var isSubmitting by remember { mutableStateOf(false) }
        // Worked case for isSaveVisible: with clothes [a (default), b], selecting b finds no item
        // that is both b and default, so Save shows. Selecting a matches the default item, so it
        // hides. A null selection always hides it.
        DressUpScreen(
            botName = dialogue?.charName.orEmpty(),
            // Save shows once the selection differs from what the character wears.
            isSaveVisible = selectedClothesId != null && clothes.none { it.id == selectedClothesId && it.isDefault },
            isFrozen = isFrozen,
            isSubmitting = isSubmitting,
            currentIntimacyLevel = grade?.grade ?: 0,
            clothes = clothes,
            selectedClothesId = selectedClothesId,
            refundBackgroundInfo = refundInfo,
            onClothesSelected = selectClothes,
            onSave = {
                isSubmitting = true
                vm.saveDressUpSelection(apiCallback {
                    // A saved selection closes the dress-up page. On error the page stays open and
                    // shows the server message as a toast, or an empty string if there is none.
                    onSuccess = {
                        isSubmitting = false
                        navControl.back()
                    }
                    onError = { error ->
                        isSubmitting = false
                        showToast(error.message.orEmpty())
                    }
                })
            },
            onClose = back,
            onUnlock = { item ->
                isSubmitting = true
                vm.purchaseAndBindDressUpItem(item, apiCallback {
                    // After a purchase succeeds the page stays open, with the bought item now
                    // bound, and only the submitting state is cleared.
                    onSuccess = { isSubmitting = false }
                    onError = { error ->
                        isSubmitting = false
                        // Without enough coins the coin or membership page opens after a moment.
                        if (error.isCoinUsedUp()) {
                            // The popup runs in this entry's remembered coroutine scope, which
                            // Compose cancels if the dress-up page leaves composition first. It
                            // receives the isVip value that was passed to chatDetailEntries and
                            // the context captured above.
                            scope.launch { ChatDetailDressUpPopup(isVip, context, vm, item).show() }
                        } else {
                            showToast(error.message.orEmpty())
                        }
                    }
                })
            },
            onFreeTry = { item -> selectClothes(item.id) },
            onShowIntimacy = onDressUpLockedItem,
            onRefundConfirmed = { vm.refundCheck(apiCallback { }) },
            trackClothesView = ChatDetailTrackClothesView(vm),
        )
    }

    // LaunchedEffect(Unit) runs the page-view tracker once per time the entry enters composition,
    // not on each recomposition. isUserBot is true only for bots whose source is USER.
    entry<ChatDetailRoute.RolePlay>(RolePlayContentKey, metadata = overlay) {
        LaunchedEffect(Unit) { RolePlayPageViewTracker(vm)(this) }
        val dialogue by vm.dialogue.collectAsState()
        // A story opened from this list always passes false for the "created now" flag. The second
        // argument of the card click is ignored.
        RolePlayListScreen(
            featuredStories = vm.featuredStories,
            customStories = vm.customStories,
            isUserBot = dialogue?.botSource == BotSource.USER,
            onBackClick = back,
            onStoryClick = { story, _, isFeatured ->
                vm.trackRolePlayCardClick(isFeatured)
                onStoryClick(story.id, false, story.avatar)
            },
            onCreateClick = onCreateRolePlay,
            onDeleteStoryClick = { story ->
                vm.deleteStory(story.id, apiCallback {
                    // A deleted story triggers a refresh of the custom role-play list. A failed
                    // delete leaves the list as it is and only shows a toast.
                    onSuccess = { vm.refreshCustomRolePlay() }
                    onError = { error -> showToast(error.message.orEmpty()) }
                })
            },
        )
    }

    // The coin warmup runs once when the dialog enters. The object returned to DisposableEffect is
    // given onClearBlur and is disposed when the dialog leaves composition by any path.
    entry<ChatDetailRoute.PhotoUnlock>(PhotoUnlockContentKey, metadata = dialog) {
        LaunchedEffect(Unit) { PhotoUnlockCoinWarmup(vm)(this) }
        DisposableEffect(Unit) { ChatDetailPhotoUnblurDisposable(onClearBlur) }
        val dialogue by vm.dialogue.collectAsState()
        val avatar by vm.avatarUrl.collectAsState()
        val banners by vm.botUnlockBannerList.collectAsState()
        val coin by vm.coin.collectAsState(initial = null)
        // Until the unlock price emits, unlockCoin stays null, showPriceDash is true, and both
        // price parameters are null.
        val unlockCoin by vm.photoUnlockCoin.collectAsState(initial = null)
        val yearlyBonus by vm.yearlyBonusCoinAmount.collectAsState(initial = null)
        PhotoUnlockDialogContent(
            onDismissRequest = back,
            botName = dialogue?.charName.orEmpty(),
            botIsMale = dialogue?.botGender == BotGender.MALE,
            avatar = avatar,
            bannerList = banners,
            currentCoins = coin,
            isVip = isVip,
            unlockCoin = unlockCoin?.toLong(),
            showPriceDash = unlockCoin == null,
            yearlyBonusCoinAmount = yearlyBonus,
            singleImageUnlockCoin = unlockCoin,
            onUnlockClick = {
                vm.unlockSelfie(apiCallback {
                    onSuccess = { navControl.back() }
                    // When coins run out, the view model first prepares the coin-shortage ad
                    // unlock for after a purchase, then the membership page opens. The unlock
                    // dialog is not popped in that case, so it is still there when the user comes
                    // back.
                    onError = { error ->
                        if (error.isCoinUsedUp()) {
                            vm.preparePhotoGalleryCoinShortageIaaAfterPurchase()
                            onGalleryMembership()
                        } else {
                            showToast(error.message.orEmpty())
                        }
                    }
                })
            },
            onGetBonusClick = onGalleryMembership,
        )
    }

    // The dialog pops before restartDialogue, so the restart happens with the chat list back on
    // top.
    entry<ChatDetailRoute.ResetDialogue>(ResetDialogueContentKey, metadata = dialog) {
        val context = LocalContext.current
        WarningDialogContent(
            title = stringResource(R.string.chat_reset_dialogue),
            message = stringResource(R.string.chat_reset_dialogue_message),
            normalButtonText = stringResource(R.string.global_cancel),
            onNormalClick = back,
            warningButtonText = stringResource(R.string.global_confirm),
            onWarningClick = {
                navControl.back()
                vm.restartDialogue(context)
            },
        )
    }

    // vm.isStoryMode picks four things together: which reason list is shown, the report type,
    // whether the delete-character option is offered, and which report call is made. The two
    // message strings are resolved here because stringResource can only be called during
    // composition, not inside the callbacks.
    entry<ChatDetailRoute.ReportDialogue>(ReportDialogueContentKey, metadata = overlay) {
        val reasons by (if (vm.isStoryMode) vm.storyChatReportReasonsState else vm.botReportReasonsState).collectAsState()
        val reported = stringResource(R.string.chat_report_confirm)
        val failed = stringResource(R.string.chat_report_failed)
        ReportPopup(
            reportType = if (vm.isStoryMode) ReportType.StoryChat else ReportType.Bot,
            reportReasonsState = reasons,
            needDeleteCharacter = !vm.isStoryMode,
            onDismiss = back,
            onReport = { selectedReasons, otherReason, deleteCharacter ->
                val callback = apiCallback<Boolean> {
                    // The popup closes and the toast shows before finishLater, so the confirmation
                    // is visible even when the chat is then left.
                    onSuccess = {
                        navControl.back()
                        showToast(reported)
                        // A reported character that the user also deleted leaves the chat.
                        if (deleteCharacter) finishLater()
                    }
                    // Any failure shows the fixed failure string; the error's own message is not
                    // used here.
                    onError = { showToast(failed) }
                }
                val tags = selectedReasons.joinToString { it.tag }
                val ids = selectedReasons.map { it.id }
                if (vm.isStoryMode) {
                    // Tags are joined with joinToString's default ", " separator. For example,
                    // reasons tagged "a" and "b" with ids 1 and 2 send "a, b" and [1, 2]. Only the
                    // bot report receives the deleteCharacter flag.
                    vm.reportStory(tags, ids, otherReason, callback)
                } else {
                    vm.reportBot(tags, ids, otherReason, deleteCharacter, callback)
                }
            },
        )
    }

    // Confirming pops the warning before opening the app settings, so the user returns to the chat
    // rather than to this warning.
    entry<ChatDetailRoute.RecordPermissionWarning>(RecordPermissionWarningContentKey, metadata = dialog) {
        WarningDialogContent(
            title = stringResource(R.string.voice_call),
            message = stringResource(R.string.chat_record_permission_message),
            normalButtonText = stringResource(R.string.global_cancel),
            onNormalClick = back,
            warningButtonText = stringResource(R.string.chat_record_permission_settings),
            onWarningClick = {
                navControl.back()
                onOpenAppSettings()
            },
        )
    }

    entry<ChatDetailRoute.VoiceSelect>(VoiceSelectContentKey, metadata = overlay) {
        val dialogue by vm.dialogue.collectAsState()
        // The voice list loads once, with the bot gender known when the entry first composes. If
        // dialogue is still null at that moment, the load uses a null gender and does not run
        // again when dialogue arrives.
        LaunchedEffect(Unit) { vm.loadVoiceList(dialogue?.botGender) }
        val voiceList by vm.voiceList.collectAsState()
        val selectedVoiceId by vm.selectedVoiceId.collectAsState()
        val isLoadingVoices by vm.isLoadingVoices.collectAsState()
        VoiceSelectDialog(
            visible = true,
            onDismissRequest = {
                // An unsaved choice is dropped when the dialog closes.
                vm.restoreSelectedVoice()
                navControl.back()
            },
            selectedVoiceId = selectedVoiceId,
            voiceList = voiceList,
            isLoadingVoices = isLoadingVoices,
            isPro = isVip,
            onVoiceSelected = selectVoice,
            onNextClick = {
                vm.saveSelectedVoice(apiCallback {
                    // Only a successful save closes the dialog. On error the unsaved choice stays
                    // selected and a toast shows.
                    onSuccess = { navControl.back() }
                    onError = { error -> showToast(error.message.orEmpty()) }
                })
            },
            onRouteToMember = { onPremiumVoice() },
        )
    }

    // finish is passed only as the success callback, so a failed delete closes this dialog but
    // leaves the user in the chat.
    entry<ChatDetailRoute.DeleteDialogue>(DeleteDialogueContentKey, metadata = dialog) {
        WarningDialogContent(
            title = stringResource(R.string.chat_del_dialogue),
            message = stringResource(R.string.chat_del_dialogue_message),
            normalButtonText = stringResource(R.string.global_cancel),
            onNormalClick = back,
            warningButtonText = stringResource(R.string.global_confirm),
            onWarningClick = {
                navControl.back()
                vm.deleteChat(onSuccess = finish)
            },
        )
    }

    // On finish the steps run in order: the overlay is popped, the current name is restored,
    // cleanup starts with the feedback flag from the voice screen, and then the suspending close
    // handler is launched in this entry's remembered scope.
    entry<ChatDetailRoute.VoiceChat>(VoiceChatContentKey, metadata = overlay) {
        val dialogue by vm.dialogue.collectAsState()
        val dialogueId by vm.dialogueId.collectAsState()
        val avatar by vm.avatarUrl.collectAsState()
        val voiceGreeting by vm.voiceGreeting.collectAsState()
        val scope = rememberCoroutineScope()
        VoiceChatContainer(
            showVoiceChatScreen = true,
            dialogueId = dialogueId,
            botId = vm.botId,
            botAvatar = avatar,
            botName = dialogue?.charName,
            voiceGreeting = voiceGreeting.orEmpty(),
            onFinish = { needShowFeedback ->
                navControl.back()
                vm.restoreCurrentName()
                vm.launchVoiceChatCleanup(needShowFeedback)
                scope.launch { vm.onVoiceChatClosed() }
            },
        )
    }

    // Same dialog as VoiceChatProDialog below. Only the continue target differs: here it is the
    // premium voice page, there it is the voice-call upgrade.
    entry<ChatDetailRoute.VoiceTunePro>(VoiceTuneProContentKey, metadata = dialog) {
        val avatar by vm.avatarUrl.collectAsState()
        val dialogue by vm.dialogue.collectAsState()
        ProBotDialog(
            botAvatar = avatar.orEmpty(),
            botIsMale = dialogue?.botGender == BotGender.MALE,
            onDismiss = back,
            onContinueClick = {
                navControl.back()
                onPremiumVoice()
            },
        )
    }

    // hasShownHelp is kept as a State object, not a delegated value, so the help prompt reads the
    // current value when it runs instead of the value from the first composition. Inside the
    // single launched coroutine, the data loader is invoked before the help prompt.
    entry<ChatDetailRoute.IntimacyDetail>(IntimacyDetailContentKey, metadata = overlay) {
        val hasShownHelp = vm.hasShownIntimacyHelpPopup.collectAsState()
        LaunchedEffect(Unit) {
            IntimacyDataLoader(vm)(this)
            IntimacyHelpPrompt(onOpenIntimacyHelp, hasShownHelp)(this)
        }
        val avatar by vm.avatarUrl.collectAsState()
        val config by vm.intimacyConfig.collectAsState(initial = null)
        val score by vm.currentIntimacyScore.collectAsState()
        val isFrozen by vm.intimacyFreeze.collectAsState()
        val dialogue by vm.dialogue.collectAsState()
        val taskConfig by vm.intimacyTaskConfig.collectAsState()
        // The swipe guide flag starts as true, so the guide is not offered before the stored value
        // is read. New-gift marking starts as false.
        val hasShownSwipeGuide by vm.hasShownIntimacySwipeGuide.collectAsState(initial = true)
        val hasNewGifts by vm.hasNewIntimacyGifts.collectAsState(initial = false)
        // Both gift buttons push the gallery on top of this page without popping it, so closing
        // the gallery returns here. Their FromGiftPageId values, GiftIcon and TaskBtn, tell the
        // gallery which button opened it.
        IntimacyDetailContent(
            botAvatarUrl = avatar.orEmpty(),
            userAvatarUrl = userAvatar.orEmpty(),
            intimacyConfig = config,
            currentScore = score ?: 0,
            isFrozen = isFrozen,
            acquaintanceDays = acquaintanceDays(dialogue?.firstMessageTimestamp),
            onBackClick = back,
            onHelpClick = onOpenIntimacyHelp,
            onGiftClick = {
                navControl.navigateTo(ChatDetailRoute.GiftGallery(fromGiftPageId = FromGiftPageId.GiftIcon))
            },
            userGender = userGender,
            onActionGiftClick = {
                navControl.navigateTo(ChatDetailRoute.GiftGallery(fromGiftPageId = FromGiftPageId.TaskBtn))
            },
            toI18n = getText,
            taskConfig = taskConfig,
            onTaskAction = { task ->
                // The task's action runs in the chat, so the detail page closes first.
                navControl.back()
                vm.dispatchTaskAction(task.actionType)
            },
            hasShownSwipeGuide = hasShownSwipeGuide,
            onSwipeGuideShown = vm::markIntimacySwipeGuideShown,
            hasNewGifts = hasNewGifts,
            onTrackPageLevelClick = vm::trackIntimacyPageLevelClick,
            onTrackIntimacyPageTaskClick = vm::trackIntimacyPageTaskClick,
        )
    }

    // The help is marked as shown before the overlay closes. This is the flag that hasShownHelp in
    // the intimacy detail entry reads.
    entry<ChatDetailRoute.IntimacyHelp>(IntimacyHelpContentKey, metadata = fullScreenDialog) {
        IntimacyHelpOverlay(
            onDismiss = {
                vm.markIntimacyHelpPopupShown()
                navControl.back()
            },
        )
    }

    // Shows the photo unlock price, null until it emits. Closing notifies the view model before
    // popping.
    entry<ChatDetailRoute.MomentCheck>(MomentCheckContentKey, metadata = dialog) {
        val coin by vm.photoUnlockCoin.collectAsState(initial = null)
        MomentCheckDialogContent(
            coins = coin,
            onDismissRequest = {
                vm.dismissMomentCheckDialog()
                navControl.back()
            },
        )
    }

    entry<ChatDetailRoute.VoiceChatProDialog>(VoiceChatProDialogContentKey, metadata = dialog) {
        val avatar by vm.avatarUrl.collectAsState()
        val dialogue by vm.dialogue.collectAsState()
        ProBotDialog(
            botAvatar = avatar.orEmpty(),
            botIsMale = dialogue?.botGender == BotGender.MALE,
            onDismiss = back,
            onContinueClick = {
                navControl.back()
                onVoiceCallUpgrade()
            },
        )
    }

    // Only plain dismissal calls dismissVipTopicCoinShortageDialog. "Get coins" pops the dialog
    // and continues to the coin shop without that call.
    entry<ChatDetailRoute.InsufficientCoins>(InsufficientCoinsContentKey, metadata = overlay) { route ->
        InsufficientCoinsDialog(
            visible = true,
            modeName = route.modeName,
            requiredCoins = route.requiredCoins,
            onDismissRequest = {
                vm.dismissVipTopicCoinShortageDialog()
                navControl.back()
            },
            onGetCoinsClick = {
                navControl.back()
                onInsufficientCoinsContinue()
            },
        )
    }

    // Video info is requested again whenever the route changes. The page-view tracking is keyed on
    // the loaded info, so it fires each time a new non-null info arrives and not while the info is
    // null.
    entry<ChatDetailRoute.VideoUnlock>(VideoUnlockContentKey, metadata = fullScreenDialog) { route ->
        val videoInfo by vm.videoUnlockInfo.collectAsState()
        val dialogue by vm.dialogue.collectAsState()
        LaunchedEffect(route) { vm.requestUnlockVideoInfo(route.messageId) }
        LaunchedEffect(videoInfo) {
            videoInfo?.let { vm.trackVideoPageView(it.coverUrl, route.source) }
        }
        VideoUnlockDialogContent(
            onDismissRequest = {
                vm.cleanUnlockVideoInfo()
                navControl.back()
            },
            botName = dialogue?.charName.orEmpty(),
            thumbnail = videoInfo?.coverUrl,
            unlockCoin = videoInfo?.coins,
            onUnlockClick = {
                vm.trackVideoPageClick(videoInfo?.coverUrl, route.source)
                vm.launchImage2Video(route.messageId, route.mediaId, apiCallback {
                    // The unlock dialog is replaced by the preview for the same message. On this
                    // path videoUnlockInfo is not cleaned, which is how the preview entry can read
                    // the video URL from it. Only the dismiss path clears it.
                    onSuccess = {
                        navControl.back()
                        navControl.navigateTo(ChatDetailRoute.LargeVideoPreview(route.messageId))
                    }
                    onError = { error ->
                        if (error.isCoinUsedUp()) {
                            // When coins run out, the pending video unlock is stored with both the
                            // message and media ids so it can run after a purchase. The dialog
                            // stays open under the membership page.
                            vm.prepareVideoGalleryCoinShortageIaaAfterPurchase(route.messageId, route.mediaId)
                            onGalleryMembership()
                        } else {
                            showToast(error.message.orEmpty())
                        }
                    }
                })
            },
        )
    }

    // The like and dislike flags start false for each entry and are handed as State objects to the
    // report sync, keyed on the route, which can then update them. Inside reportCallback, the
    // parameter reasons is the user's selection and hides the reasons state collected above.
    entry<ChatDetailRoute.LargeVideoPreview>(LargeVideoPreviewContentKey, metadata = fullScreenDialog) { route ->
        val isLiked = remember { mutableStateOf(false) }
        val isDisliked = remember { mutableStateOf(false) }
        LaunchedEffect(route) { LargeVideoPreviewReport(vm, route, isLiked, isDisliked)(this) }
        val videoInfo by vm.videoUnlockInfo.collectAsState()
        val reasons by vm.chatVideoImageReportReasonsState.collectAsState()
        LargeVideoPreviewDialogContent(
            videoUrl = videoInfo?.videoUrl,
            thumbnailUrl = videoInfo?.coverUrl,
            reportReasonsState = reasons,
            onDismiss = back,
            reportCallback = { url, reasons, desc, onSuccess, onError ->
                vm.reportMessage(
                    messageId = route.messageId,
                    content = url,
                    reportReason = reasons.joinToString { it.tag },
                    reportTagIdList = reasons.map { it.id },
                    otherReason = desc,
                    check = false,
                    reportType = ReportType.ChatVideoImage,
                    callback = apiCallback {
                        // The report succeeds as true for the preview. An error is forwarded
                        // unchanged to the preview's own handler.
                        this.onSuccess = { onSuccess(true) }
                        this.onError = onError
                    },
                )
            },
            onDownloadFailed = { vm.trackVideoDownloadError(videoInfo?.videoUrl, null) },
            isLiked = isLiked.value,
            isDisliked = isDisliked.value,
            onLikeClick = { liked, url ->
                vm.likeContent(liked, url, route.messageId, ReportType.ChatVideoImage, true, apiCallback { })
            },
            onCancelDislikeClick = { url ->
                vm.likeContent(false, url, route.messageId, ReportType.ChatVideoImage, false, apiCallback { })
            },
            showFeedbacks = route.showFeedbacks,
        )
    }

    // Same like and report wiring as the video preview, but typed as ChatImage, with its state
    // synced by MessageReportSync.
    entry<ChatDetailRoute.LargeImagePreview>(LargeImagePreviewContentKey, metadata = fullScreenDialog) { route ->
        val isLiked = remember { mutableStateOf(false) }
        val isDisliked = remember { mutableStateOf(false) }
        LaunchedEffect(route) { MessageReportSync(vm, route, isLiked, isDisliked)(this) }
        val reasons by vm.chatImageReportReasonsState.collectAsState()
        LargeImagePreviewDialogContent(
            imageUrl = route.imageUrl,
            reportType = ReportType.ChatImage,
            reportReasonsState = reasons,
            onGenerateImageClick = if (route.canGenerateVideo) {
                {
                    navControl.back()
                    // The preview is popped before the video unlock is pushed, so leaving the
                    // unlock returns to whatever was under the image preview. When the route
                    // cannot generate video, the click handler is null.
                    navControl.navigateTo(ChatDetailRoute.VideoUnlock(route.messageId, route.mediaId, route.videoSource))
                }
            } else {
                null
            },
            onDismiss = back,
            reportCallback = { url, reasons, desc, onSuccess, onError ->
                vm.reportMessage(
                    messageId = route.messageId,
                    content = url,
                    reportReason = reasons.joinToString { it.tag },
                    reportTagIdList = reasons.map { it.id },
                    otherReason = desc,
                    check = false,
                    reportType = ReportType.ChatImage,
                    callback = apiCallback {
                        this.onSuccess = { onSuccess(true) }
                        this.onError = onError
                    },
                )
            },
            isLiked = isLiked.value,
            isDisliked = isDisliked.value,
            onLikeClick = { liked, url ->
                vm.likeContent(liked, url, route.messageId, ReportType.ChatImage, true, apiCallback { })
            },
            onCancelDislikeClick = { url ->
                vm.likeContent(false, url, route.messageId, ReportType.ChatImage, false, apiCallback { })
            },
            showFeedbacks = route.showFeedbacks,
        )
    }

    // Closing pops the popup and then tells the chat screen the upgrade has been closed.
    entry<ChatDetailRoute.IntimacyUpgrade>(IntimacyUpgradeContentKey, metadata = fullScreenDialog) { route ->
        val dialogue by vm.dialogue.collectAsState()
        IntimacyUpgradePopupContent(
            spec = route.spec,
            botName = dialogue?.charName.orEmpty(),
            onDismiss = {
                navControl.back()
                onIntimacyUpgradeClose()
            },
        )
    }

    // Every dismissal of this popup calls onGiftAnimationEnd after popping, whichever route pushed
    // it. The spec, the iteration count and auto-close all come from the route.
    entry<ChatDetailRoute.PAGShowPopup>(PAGShowPopupContentKey, metadata = fullScreenDialog) { route ->
        PAGPopupContent(
            spec = route.spec,
            iterations = route.iterations,
            autoDismiss = route.autoClose,
            onDismiss = {
                navControl.back()
                onGiftAnimationEnd()
            },
        )
    }

    // Display only. Every field except the intro text comes from the current dialogue and avatar
    // flows.
    entry<ChatDetailRoute.FullIntroPreview>(FullIntroPreviewContentKey, metadata = fullScreenDialog) { route ->
        val dialogue by vm.dialogue.collectAsState()
        val avatar by vm.avatarUrl.collectAsState()
        FullIntroPreviewDialogContent(
            fullIntro = route.fullIntro,
            onDismissRequest = back,
            botName = dialogue?.charName,
            avatarUrl = avatar,
            botIsMale = dialogue?.botGender == BotGender.MALE,
            chatBackground = dialogue?.chatBackground,
        )
    }

    // The ability list starts empty, so nothing is drawn until it emits, and nothing at all if the
    // list has no ASMR ability. Finishing pops the page and restores the current name, as the
    // voice chat does.
    entry<ChatDetailRoute.ASMR>(ASMRContentKey, metadata = overlay) {
        val dialogue by vm.dialogue.collectAsState()
        val avatar by vm.avatarUrl.collectAsState()
        val abilities by vm.filteredChatAbilityList.collectAsState(initial = emptyList())
        // The ASMR route is only pushed from the bot's ASMR ability, which carries the audio.
        abilities.filterIsInstance<BotChatAbility.ASMR>().firstOrNull()?.let { asmr ->
            ASMRScreen(
                avatar = avatar,
                asmr = asmr,
                botIsMale = dialogue?.botGender == BotGender.MALE,
                finish = {
                    navControl.back()
                    vm.restoreCurrentName()
                },
            )
        }
    }

    // The boolean passed with IaaScene.CoinShortage is a positional argument. A confirmed reward
    // retries the pending unlock and pops this page from the completion the view model calls.
    entry<ChatDetailRoute.CoinShortageIaaUnlock>(CoinShortageIaaUnlockContentKey, metadata = overlay) {
        // A watched ad pays for the unlock that was short of coins, which is then retried.
        val adEntry = rememberIaaRewardedAdEntryState(
            IaaScene.CoinShortage,
            true,
            extraParams = vm::coinShortageIaaExtraParams,
            onRewardConfirmed = { _, _ ->
                vm.retryPendingCoinShortageUnlockAfterIaa { navControl.back() }
            },
        )
        val sceneState = adEntry.sceneState
        // The back guard restarts whenever the scene state object changes. The reward shows 0
        // coins while there is no scene state yet.
        LaunchedEffect(sceneState) { CoinShortageBackGuard(sceneState, vm, navControl)(this) }
        IaaUnlockAdDialog(
            rewardCoins = sceneState?.rewardCoins ?: 0,
            onWatchClick = adEntry.showRewardedAd,
            onDismissRequest = {
                vm.clearPendingCoinShortageIaaAction()
                navControl.back()
            },
            isLoading = adEntry.isBusy,
        )
    }
}

/**
 * Whole days since the first message, counting the first day as day 1; 0 before any message.
 */
private fun acquaintanceDays(firstMessageTimestamp: kotlin.time.Instant?): Int {
    // Example: a first message 36 hours ago gives 1 whole day plus 1, which is 2. One sent 5
    // minutes ago gives 0 plus 1, which is 1.
    val first = firstMessageTimestamp ?: return 0
    return ((kotlin.time.Clock.System.now() - first).inWholeDays + 1).toInt()
}
