/*
 * Holds the chat screen's side paths: navigation to photo unlock, toasts placed below the status
 * bar, report submission with result toasts, and the wiring for the chat bottom bar. Error
 * handling runs two coroutines, one showing the error toast and one checking the throwable for a
 * paywall trigger, then exhausted credits, then an unauthorized token, and handing the first match
 * to the view model. Reporting picks one of two view-model calls by report type, and each call's
 * success and error callbacks lead to a matching toast helper. None of the helpers keeps state, so
 * each one takes its scope, toaster and context from the caller.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import com.norlenex.ai.R
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.track.export.id.FromClothesPageId
import com.norlenex.ai.track.export.id.FromGiftPageId
import dev.chrisbanes.haze.HazeState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This excerpt holds part of the chat screen's top-level helpers: the photo unlock
// navigation, the toast and report callbacks, and the composable content that feeds
// the chat bottom bar. Members declared elsewhere in the file are used here.
private fun showPhotoUnlock(
    stack: ChatDetailScreenBackStack,
    unlock: MutableState<Boolean>,
) {
    // The flag is set before the route is pushed, so it already reads true when navigation
    // happens.
    unlock.value = true
    stack.navigateTo(ChatDetailRoute.PhotoUnlock)
}

private fun launchUnitToast(
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
) {
    // The toast's vertical offset is the status bar height plus 40; for example, a height of 24
    // gives 64. Every toast helper below uses the same offset.
    scope.launch {
        toaster.show(
            message = ctx.getString(R.string.info_success),
            compatTextToast = true,
            compatTextToastYOffset = ctx.statusBarHeight() + 40,
        )
    }
}

private fun launchErrorToast(
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
    vm: ChatDetailVM,
    chatId: String,
    mode: Boolean,
    message: String,
    keepDraft: Boolean,
    playScenes: Boolean,
    network: Throwable,
) {
    // This coroutine is separate from the one below, so the recovery check does not wait for the
    // toast to finish.
    scope.launch {
        toaster.showError(
            error = network,
            compatTextToast = true,
            compatTextToastYOffset = ctx.statusBarHeight() + 40,
        )
    }
    scope.launch {
        // Checks run in a fixed order and each match returns at once. A throwable that yields both
        // a paywall trigger and a credits value only opens the subscribe flow.
        val pt = network.asPaywallTrigger()
        if (pt != null) {
            vm.openSubscribe(pt)
            return@launch
        }
        val cv = network.asCreditsExhausted()
        if (cv != null) {
            // ChatCreditTriggerNtc is passed as the trigger cause for the credit purchase opened
            // from a chat error.
            vm.openCreditPurchase(cv, triggerCause = ChatCreditTriggerNtc)
            return@launch
        }
        // Once a token is obtained, the assistant stream is rerun with this call's arguments: mode
        // goes to existingMessageId, keepDraft to withHero and playScenes to isFirstInSession.
        if (network.isJotUnauthorized()) {
            vm.obtainTokenThen {
                vm.rerunAssistantStreamAfterRecharge(
                    chatId = chatId,
                    existingMessageId = mode,
                    text = message,
                    withHero = keepDraft,
                    isFirstInSession = playScenes,
                    context = ctx,
                )
            }
            // Any error that matches none of the three checks gets only the toast above.
            return@launch
        }
    }
}

private fun reportChatItem(
    vm: ChatDetailVM,
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
    reportReasons: List<ReportReason>,
    otherReason: String,
    id: String,
    content: String,
    type: ReportType,
    isVideo: Boolean,
) {
    // ChatContent reports go through reportMessage with id as the message id. Every other type
    // goes through reportContent with the roles switched: content becomes targetId and id becomes
    // chatId.
    when (type) {
        ReportType.ChatContent -> {
            vm.reportMessage(
                messageId = id,
                content = content,
                reason = reportReasons.joinToString { it.tag },
                tags = reportReasons.map { it.id },
                text = otherReason,
                isPrivateVideo = isVideo,
                reportType = type,
                callback = apiCallback {
                    onSuccess = {
                        onReportSucceeded(scope, toaster, ctx)
                    }
                    onError = {
                        onReportFailed(scope, toaster, ctx, it)
                    }
                },
            )
        }

        else -> {
            // The reason joins the tags with the default ", " separator, so tags a and b give "a,
            // b", and tags lists the ids in the same order. An empty reason list sends an empty
            // string and an empty list.
            vm.reportContent(
                targetId = content,
                reason = reportReasons.joinToString { it.tag },
                contentType = when (type) {
                    // Only ChatVideoImage maps to Video; every other type that reaches this branch
                    // is reported as Image.
                    ReportType.ChatVideoImage -> ContentType.Video
                    else -> ContentType.Image
                },
                reportType = type,
                tags = reportReasons.map { it.id },
                text = otherReason,
                isPrivateVideo = isVideo,
                chatId = id,
                onSuccess = {
                    onContentReported(scope, toaster, ctx)
                },
                onError = { error ->
                    onContentReportFailed(scope, toaster, ctx, error)
                },
            )
        }
    }
}

/**
 * Differs from onContentReported only in the message string; both use showMarked rather than show.
 */
private fun onReportSucceeded(
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
) {
    scope.launch {
        toaster.showMarked(
            message = ctx.getString(R.string.info_message_reported),
            compatTextToast = true,
            compatTextToastYOffset = ctx.statusBarHeight() + 40,
        )
    }
}

/**
 * Shows the same error toast as onContentReportFailed; one serves message reports and the other
 * content reports.
 */
private fun onReportFailed(
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
    error: Throwable,
) {
    scope.launch {
        toaster.showError(
            error = error,
            compatTextToast = true,
            compatTextToastYOffset = ctx.statusBarHeight() + 40,
        )
    }
}

private fun onContentReported(
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
) {
    scope.launch {
        toaster.showMarked(
            message = ctx.getString(R.string.info_photo_video_reported),
            compatTextToast = true,
            compatTextToastYOffset = ctx.statusBarHeight() + 40,
        )
    }
}

private fun onContentReportFailed(
    scope: CoroutineScope,
    toaster: Toaster,
    ctx: Context,
    error: Throwable,
) {
    scope.launch {
        toaster.showError(
            error = error,
            compatTextToast = true,
            compatTextToastYOffset = ctx.statusBarHeight() + 40,
        )
    }
}

/**
 * Each State argument is read with .value inside the call, so this composable recomposes when any
 * of them changes. The closePanel callback closes the generated panel and then scrolls to the
 * bottom over 300 milliseconds.
 */
@Composable
private fun AnimatedVisibilityScope.ChatDetailScreenContent(
    navigating: Boolean,
    vm: ChatDetailVM,
    hazeState: HazeState,
    inputFocus: FocusRequester,
    abilities: List<BotChatAbility>,
    stack: ChatDetailScreenBackStack,
    manager: FocusManager,
    keyboard: SoftwareKeyboardController?,
    bottomExtra: @Composable (Modifier) -> Unit,
    canSend: State<Boolean>,
    hasDraft: State<Boolean>,
    isTyping: State<Boolean>,
    messages: State<List<GeneratedMessageModel>>,
    inputState: State<TextFieldValue>,
) {
    ChatBottomBar(
        modifier = Modifier.fillMaxWidth(),
        hazeState = hazeState,
        canSend = canSend.value,
        inputFocusRequester = inputFocus,
        chatScenes = abilities,
        selectScene = { ability ->
            when (ability) {
                is BotChatAbility.ASMR -> {
                    // Navigates first, then sets the view model's current name to the ASMR page
                    // path.
                    stack.navigateTo(ChatDetailRoute.ASMR)
                    vm.changeCurrentName("pages/chat/asmr/index")
                }

                is BotChatAbility.DressUp -> {
                    // Dress-up opens with the chat clothes button as its source, then the view
                    // model records that it has been shown.
                    openDressUp(stack, vm, FromClothesPageId.ChatClothesBtn)
                    vm.setHasShownDressUp()
                }

                is BotChatAbility.Gift -> {
                    stack.navigateTo(
                        ChatDetailRoute.GiftGallery(
                            fromGiftPageId = FromGiftPageId.ChatGiftBtn,
                        ),
                    )
                }

                is BotChatAbility.RolePlay -> {
                    // Stories are initialised after the role-play route is pushed, then the
                    // current name is set to the story list path.
                    stack.navigateTo(ChatDetailRoute.RolePlay)
                    vm.initRolePlayStories()
                    vm.changeCurrentName("pages/chat/story/list")
                }

                is BotChatAbility.Photo -> {
                    // The photo ability does not navigate here; triggerPhotoRequest handles it
                    // through the view model.
                    triggerPhotoRequest(vm)
                }
            }
        },
        hasInput = !navigating && hasDraft.value,
        isAiReplying = isTyping.value,
        messages = messages.value,
        togglePanel = { show ->
            if (show) {
                // Opening the panel passes the focus manager along, while closing it only needs
                // the view model.
                openSuggestionPanel(vm, manager)
            } else {
                vm.closeGeneratedPanel()
            }
        },
        refreshGenerated = vm::refreshGeneratedMessages,
        inputState = inputState.value,
        onInputChange = vm::onInputTextChange,
        onInputFocusChange = vm::onInputFocusChange,
        sendMessage = { text, isGen ->
            vm.sendMessage(
                msg = text,
                isGen = isGen,
                clearInput = !isGen,
            )
            keyboard?.hide()
            manager.clearFocus()
        },
        sendCurrentInputText = { isGen ->
            vm.sendCurrentInputText(isGen)
            if (!isGen) {
                // Keyboard and focus are cleared only for typed sends. The sendMessage callback
                // clears them every time and clears the input only when isGen is false.
                keyboard?.hide()
                manager.clearFocus()
            }
        },
        scrollToTop = vm::scrollToTop,
        closePanel = {
            vm.closeGeneratedPanel()
            vm.scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
        },
        bottomExtra = bottomExtra,
        retryGenerate = vm::deleteAndRegenerateMessage,
        rechargeGenerated = vm::rechargeFailedGeneration,
    )
}
