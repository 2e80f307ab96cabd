/*
 * Builds the chat body of the chat detail screen from the view model, the screen's shared state
 * holders and callbacks passed in by the caller. Each State argument is read at the top of the
 * visible branch, and the plain values go to ChatListView. User actions go back out in three ways:
 * to the view model (unlocking, reporting, rating, list height, scrolling), to the back stack
 * (previews, gift gallery, video unlock, intro preview), or to the caller's callbacks (story,
 * topic, member, external image unlock). Two effects stop audio playback when an overlay is pushed
 * or the lifecycle stops. The touch overlay's visibility, position and size live in MutableStates
 * owned by the caller, which this code writes.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.compose.LifecycleStartEffect
import com.norlenex.ai.R
import com.norlenex.ai.comp.component.toast.ToastError
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.component.toast.ToasterType
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.report.ReportEntrySource
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.BaseHttpErrException
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.track.export.id.FromGiftPageId
import com.norlenex.ai.user.export.model.UserLevel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * Lays out the chat body of the chat detail screen: it sets up the effects, callbacks and list
 * arguments, then draws the chat list.
 */
@Composable
private fun ChatDetailContent(
    backStack: ChatDetailScreenBackStack,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    boxScope: BoxScope,
    vm: ChatDetailVM,
    isExpandChat: Boolean,
    hazeState: HazeState,
    userLv: UserLevel,
    userIsMember: Boolean,
    botGender: BotGender,
    userHasOnceConsumedOrPurchased: Boolean,
    isProcessingMessage: Boolean,
    isOnePageProcess: Boolean,
    unlockImgCallback: ((messageId: String, isPurchase: Boolean, variantId: String) -> Unit)?,
    coroutineScope: CoroutineScope,
    toaster: Toaster,
    context: Context,
    storyCallback: (storyId: String, isMember: Boolean, fromSource: String?) -> Unit,
    topicSelectCallback: (fromSource: String, fromName: String) -> Unit,
    memberCallback: (entryType: MemberEntryType, isMember: Boolean, fromSource: String) -> Unit,
    shouldFullScreen: Boolean,
    onClick: () -> Unit,
    input: String,
    isBtnEnable: Boolean,
    isContentHidden: State<Boolean>,
    inputHeight: State<Float>,
    chatItemList: State<List<ItemChatHistoryModel>>,
    showWTypingAnimation: State<Boolean>,
    isScrollToBottomBtnShow: State<Boolean>,
    charNameFromRoute: State<String>,
    dialogDetail: State<DialogDetailModel?>,
    chatBgUrl: State<String>,
    isFavorite: State<Boolean>,
    queryMessageId: State<Int?>,
    remainMsgAllowed: State<Int?>,
    nounMsgAllowed: State<Int?>,
    topicTipTitle: State<String>,
    topicStarterTemplate: State<List<String>>,
    multiSelectedMessageId: State<Set<String>>,
    imageReportReasons: State<UiState<List<ReportReason>>>,
    videoReportReasons: State<UiState<List<ReportReason>>>,
    chatReportReasons: State<UiState<List<ReportReason>>>,
    isTouchOverlayShow: MutableState<Boolean>,
    touchOverlayPosition: MutableState<Offset>,
    touchOverlaySize: MutableState<IntSize>,
    currentPlayingAudioId: String,
    onPlayAudio: (String, String) -> Unit,
    onStopAudio: () -> Unit,
    isPlaying: Boolean,
) {
    // Reacts to overlay changes on the back stack
    LaunchedEffect(backStack.hasOverlay) {
        // The comparison with true means a null value counts as no overlay. When an overlay
        // appears, focus is cleared, the keyboard is hidden and audio stops, so none of them stay
        // active under the overlay.
        if (backStack.hasOverlay == true) {
            focusManager.clearFocus()
            keyboardController?.hide()
            onStopAudio()
        }
    }

    // Keyed on Unit, so it is registered once. Its stop block runs when the lifecycle falls below
    // STARTED or the composable leaves composition, so audio never keeps playing in the
    // background.
    LifecycleStartEffect(Unit) {
        onStopOrDispose {
            onStopAudio()
        }
    }

    // When the content is hidden, nothing is drawn. The two effects above still run because they
    // sit outside this branch.
    if (!isContentHidden.value) {
        // align is only available inside BoxScope, so the modifier is built within the caller's
        // box scope to pin the list to the bottom centre.
        val modifier = with(boxScope) {
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxSize()
        }
        val inputHeightFinal = inputHeight.value
        val itemList = chatItemList.value
        val showTyping = showWTypingAnimation.value
        // The list state comes from the view model rather than being remembered here, so the view
        // model and the list share one scroll state.
        val listState = vm.scrollState
        val isScrollToBottomShow = isScrollToBottomBtnShow.value
        val isCurrFavorite = isFavorite.value

        // An expanded chat takes its name from the route. Otherwise the name comes from the dialog
        // detail, and it is an empty string until that detail is loaded.
        val charNameFinal = if (isExpandChat) {
            charNameFromRoute.value
        } else {
            dialogDetail.value?.charName ?: ""
        }
        val finalBgUrl = chatBgUrl.value
        val freeMsgLimit = queryMessageId.value
        val remainMsg = remainMsgAllowed.value
        val nounMsg = nounMsgAllowed.value
        val finalTopicTipTitle = topicTipTitle.value
        val finalTopicStarterTemplate = topicStarterTemplate.value
        val currentMultiSelectedMessageId = multiSelectedMessageId.value
        val currentImageReportReasons = imageReportReasons.value
        val currentVideoReportReasons = videoReportReasons.value
        val currentChatReportReasons = chatReportReasons.value
        // The view model's scroll-to-bottom event is passed through unchanged as the list's
        // scrollEvent.
        val finalScrollEvent = vm.scrollToBottomEvent


        // Both branches clear focus and hide the keyboard before pushing a preview route. Image
        // previews carry the media and feedback fields, while video previews carry only the
        // message id and the feedback flag.
        val onImgClick: (ImageClickModel) -> Unit = { imgClickModel ->
            focusManager.clearFocus()
            keyboardController?.hide()

            when (imgClickModel) {
                is ImageClickModel.ImagePreview -> {
                    backStack.navigateTo(
                        ChatDetailRoute.LargeImagePreview(
                            messageId = imgClickModel.messageId,
                            imageUrl = imgClickModel.imageUrl,
                            videoSource = imgClickModel.videoSource,
                            mediaId = imgClickModel.mediaId,
                            canGenerateVideo = imgClickModel.canGenerateVideo,
                            showFeedbacks = imgClickModel.showFeedbacks
                        )
                    )
                }

                is ImageClickModel.VideoPreview -> {
                    backStack.navigateTo(
                        ChatDetailRoute.LargeVideoPreview(
                            messageId = imgClickModel.messageId,
                            showFeedbacks = imgClickModel.showFeedbacks
                        )
                    )
                }
            }
        }

        // Hides the touch overlay first and then pops the current back stack entry.
        val chatTouchOverlayDismiss: () -> Unit = {
            isTouchOverlayShow.value = false
            backStack.popSelf()
        }

        // Picks one unlock path in priority order. The one-page onboarding flow comes first, then
        // the caller's unlockImgCallback if one was given, and only then the view model's own
        // unlock request. showFeedbacks is used only by the error fallback popup.
        val onUnlockImg: (String, Boolean, String, Boolean) -> Unit = { messageId, isPurchase, variantId, showFeedbacks ->
            if (isOnePageProcess) {
                // In the onboarding flow, the click goes only to the view model's onboarding
                // handler. No unlock request is sent from here.
                vm.onOnboardingImageClick(messageId)
            } else if (unlockImgCallback != null) {
                unlockImgCallback.invoke(messageId, isPurchase, variantId)
            } else {
                // The apiCallback builder sets success and error handlers. Both launch on the
                // given coroutine scope, so the toasts run as coroutines.
                vm.unlockSingleImg(
                    messageId, isPurchase, variantId,
                    apiCallback {
                        // A successful unlock shows the Lottie toast of DIALOG type.
                        onSuccess = {
                            coroutineScope.launch {
                                toaster.showLottieToast(context, ToasterType.DIALOG)
                            }
                        }

                        onError = {
                            coroutineScope.launch {
                                // The block passed to errorToastExt queues an unlock popup, but
                                // only for users who have consumed or purchased before. Other
                                // users get only the error toast.
                                ToastError.errorToastExt(
                                    coroutineScope,
                                    toaster,
                                    context,
                                    it
                                ) {
                                    if (userHasOnceConsumedOrPurchased) {
                                        // The popup carries the same message id, purchase flag,
                                        // variant id and feedback flag as the failed unlock, so it
                                        // refers to that same image.
                                        vm.addUnLockMsgPopup(
                                            true, "",
                                            messageId,
                                            isPurchase,
                                            variantId,
                                            showFeedbacks

                                        )
                                    }
                                }
                            }
                        }
                    })
            }
        }

        // Video unlock does not call the view model. It dismisses the keyboard and opens the
        // VideoUnlock route with the message id and both media URLs, either of which may be null.
        val onUnlockVideo: (String, String?, String?) -> Unit =
            { messageId, videoUrl, imageUrl ->
                focusManager.clearFocus()
                keyboardController?.hide()
                backStack.navigateTo(
                    ChatDetailRoute.VideoUnlock(
                        messageId = messageId,
                        videoUrl = videoUrl,
                        imageUrl = imageUrl
                    ),
                )
            }

        // The entry source is always ChatMsg. The image URL goes to reportContent only for
        // ChatImage and ChatVideoImage reports. For example, a ChatImage report with a URL sends
        // that URL, and a text report sends null.
        val onReport: (List<ReportReason>, String, String, String, ReportType, Boolean) -> Unit =
            { checkedList, messageId, content, imageUrl, reportType, entrySwitch ->
                vm.reportContent(
                    checkedList, messageId, content,
                    when (reportType) {
                        ReportType.ChatImage, ReportType.ChatVideoImage -> {
                            imageUrl
                        }

                        else -> {
                            null
                        }
                    }, reportType, ReportEntrySource.ChatMsg, entrySwitch,
                    apiCallback {
                        onSuccess = {
                            coroutineScope.launch {
                                toaster.showToast(
                                    context = context,
                                    message = context.getString(R.string.string_service_center_alert_3),
                                    type = ToasterType.SUCCESS
                                )
                            }
                        }
                        onError = {
                            coroutineScope.launch {
                                // The error toast uses errMsg for a BaseHttpErrException. For any
                                // other exception it uses the exception message, and the common
                                // request-failed string only when that message is null.
                                toaster.showToast(
                                    context = context,
                                    title = context.getString(R.string.nineteenth_fifth_line_6),
                                    message = if (it is BaseHttpErrException) it.errMsg else it.message
                                        ?: context.getString(R.string.common_request_failed),
                                    type = ToasterType.ERROR
                                )
                            }
                        }
                    })
            }

        // Sends a like or dislike to the view model. For ChatImage and ChatVideoImage, the content
        // string is passed in the image position, and other types pass null there. The empty
        // apiCallback means the result shows nothing.
        val onDislikeReport: (String, String, ReportType, Boolean) -> Unit =
            { messageId, content, reportType, isLiked ->
                vm.likeContent(
                    isLiked,
                    when (reportType) {
                        ReportType.ChatImage, ReportType.ChatVideoImage -> {
                            content
                        }

                        else -> {
                            null
                        }
                    },
                    messageId,
                    reportType,
                    callback = apiCallback { }
                )
            }

        // Opens the story with isMember fixed to false and no source. It then asks the view model
        // to refresh once the current stream ends.
        val onStoryClick: (ItemChatHistoryModel.StoryEntry) -> Unit = {
            storyCallback(it.storyId, false, null)
            vm.setShouldRefreshWhenStreamEnd()
        }


        // Always opens the gift gallery from the level-up tips entry. The showAd argument does not
        // change the route.
        val onGiftEnterCallback: (Boolean) -> Unit = { showAd ->
            backStack.navigateTo(
                ChatDetailRoute.GiftGallery(
                    true,
                    fromPageId = FromGiftPageId.LevelupTipsBtn
                ),
            )
        }

        // Asks the view model to add the topic popup with "proactive_card" as its source, and
        // passes on the caller's topic callback to handle the selection.
        val onTopicSelectCallback: () -> Unit = {
            vm.addTopicSelectPopup(true, "proactive_card", topicSelectCallback)
        }

        // Adapts the list's two-argument member callback to the caller's three-argument one, with
        // isMember fixed to false.
        val onMemberCallback: (entryType: MemberEntryType, fromSource: String) -> Unit =
            { entryType, fromSource ->
                memberCallback(entryType, false, fromSource)
            }

        val onOpenChatClick: () -> Unit = {
            vm.toggleChatListHeight(true)
        }

        // A tap on the list changes its height only when the screen is not full screen. The tap is
        // marked as a user click, the same as the explicit open-chat action.
        val onChatListClick: () -> Unit = {
            if (!shouldFullScreen) {
                vm.toggleChatListHeight(isUserClick = true)
            }
        }

        // Opens the full intro preview with the tapped related-event text as its content.
        val onRelationEvent: (String) -> Unit = {
            backStack.navigateTo(ChatDetailRoute.FullIntroPreview(content = it))
        }

        // Stores the overlay's position and size in the caller's MutableStates. Visibility is
        // handled separately by isTouchOverlayShow.
        val onTouchOverlay: (Offset, IntSize) -> Unit = { offset: Offset, size: IntSize ->
            touchOverlayPosition.value = offset
            touchOverlaySize.value = size
        }

        // ChatListView gets only values that have already been read, plus callbacks. Many actions
        // are view model method references passed straight through, and the lambdas above add
        // keyboard, navigation or toast handling around the rest.
        ChatListView(
            modifier = modifier,
            inputHeight = inputHeightFinal,
            hazeState = hazeState,
            itemList = itemList,
            showWTypingAnimation = showTyping,
            listState = listState,
            needToBottom = isScrollToBottomShow,
            userLv = userLv,
            userIsMember = userIsMember,
            botGender = botGender,
            charName = charNameFinal,
            chatBgUrl = finalBgUrl,
            userHasOnceConsumedOrPurchased = userHasOnceConsumedOrPurchased,
            isCurrFavorite = isCurrFavorite,
            freeMsgLimit = freeMsgLimit,
            remainFreeMsg = remainMsg,
            nounMsgCount = nounMsg,
            topicTipTitle = finalTopicTipTitle,
            topicStarterTemplateList = finalTopicStarterTemplate,
            isProcessingMessage = isProcessingMessage,
            multiSelectedMessageId = currentMultiSelectedMessageId,
            onMultiSelectCallback = vm::onMultiSelectCallback,
            onImgClick = onImgClick,
            onTouchOverlayDismiss = chatTouchOverlayDismiss,
            onUnlockImg = onUnlockImg,
            onUnlockVideo = onUnlockVideo,
            onReport = onReport,
            onDislikeReport = onDislikeReport,
            storyEntryClick = onStoryClick,
            hmRecordEntryClick = onGiftEnterCallback,
            topicSelectCallback = onTopicSelectCallback,
            showNoBalanceDialog = vm::showNoBalanceDialog,
            onEditMessage = vm::onEditMessage,
            onSwitchVariant = vm::onSwitchVariant,
            onRegenerate = vm::onRegenerate,
            onRateMessage = vm::onRateMessage,
            onDeleteMessage = vm::onDeleteMessage,
            onCopyMessage = vm::onCopyMessage,
            onMemberCallback = onMemberCallback,
            openChatClick = onOpenChatClick,
            chatListClick = onChatListClick,
            chatListOnBottomEvent = vm::onChatListOnBottomEvent,
            onRelatedEventClick = onRelationEvent,
            onClick = onClick,
            scrollToBottomClick = vm::scrollToBottomClick,
            onLoadMore = vm::onLoadMore,
            onVisibleItemChange = vm::onVisibleItemChange,
            onResendClick = vm::onResendClick,
            currentPlayingAudioId = currentPlayingAudioId,
            isPlaying = isPlaying,
            onPlayAudio = onPlayAudio,
            imageReportReasons = currentImageReportReasons,
            videoReportReasons = currentVideoReportReasons,
            chatReportReasons = currentChatReportReasons,
            scrollEvent = finalScrollEvent,
            input = input,
            onTouchOverlay = onTouchOverlay,
            isOnePageProcess = isOnePageProcess,
            isBtnEnable = isBtnEnable
        ) 
    }
}
