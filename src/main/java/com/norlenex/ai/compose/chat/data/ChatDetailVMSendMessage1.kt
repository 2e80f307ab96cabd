/*
 * Sends one chat message for a ChatDetailVM and streams the bot's reply over server-sent events.
 * Gates run in a fixed order: photo coin balance, pro bot access, then whether chat is allowed
 * under any ad session. Each rejection clears the sending flags on both the view model and
 * dialogHistorySource before returning. Once allowed, it appends a human message and a bot
 * placeholder keyed by botMessageId to local history, flags generated suggestions, and opens the
 * stream. The callback lambdas share local mutable state (current frame id, merged intimacy score,
 * failure flag), so onClosed can finish the round with what onMessage saw.
 */
package com.norlenex.ai.compose.chat.data

import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.mapper.toAppendModel
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdTestMode
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.sseListenerCallback
import com.norlenex.ai.network.model.chat.ChatRequestModel
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.SpeakerType
import java.util.UUID
import kotlin.time.Clock
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Body of the coroutine launched by [ChatDetailVM.sendMessage].
 */
internal suspend fun ChatDetailVM.sendMessage1(
    wantImageIntention: Boolean,
    checkPhotoCoinBalance: Boolean,
    sentChatText: String,
    isChatAdRound: Boolean,
    adOwnerKey: String?,
    adController: ChatLimitAdController?,
    sendAdController: ChatLimitAdController?,
    clearInput: Boolean,
    dialogId: String,
    message: String,
    botMessageId: String,
    isRecommended: Boolean,
    editedContent: String?,
    requestToken: String,
) {
        // The photo coin check runs only when an image is wanted, the caller asked for the check,
        // and the bot image isn't already unlocked; a null required amount skips it.
        if (wantImageIntention && checkPhotoCoinBalance && !botUnlockImage.value) {
            val coinGate = coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_SINGLE_IMG)
            // For example, if the channel needs 10 coins and the user has 8, the send is abandoned
            // before anything is appended locally.
            if (coinGate != null && userGateway.getCoin() < coinGate) {
                prepareSendPictureCoinShortageIaaAfterPurchase(sentChatText)
                showToastMessage(null, com.norlenex.ai.resources.R.string.chat_mode_insufficient_coins_title)
                // The 1.5 second delay keeps the sending state on while the toast shows; only
                // after it are the flags cleared and onCoinUsedUp called.
                delay(1.5.seconds)
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                onCoinUsedUp("photo_btn", "photo")
                return
            }
        }

        // A true result from checkProBotAccess stops the send here, and the flags are reset so
        // another send can start.
        if (checkProBotAccess()) {
            _isSendingMessage.value = false
            dialogHistorySource.setIsSendingMessage(false)
            return
        }

        // The counter lives on the view model, so it spans calls: sends one to four do nothing,
        // the fifth triggers the user info query and restarts the count at 0.
        messageSendCount++
        if (messageSendCount >= 5) {
            queryAndSaveUserInfoIfVipNotMatch()
            messageSendCount = 0
        }

        // An ad round records the message under adOwnerKey, skipped when it is null, and starts a
        // new round on adController before the allowance check.
        if (isChatAdRound) {
            adOwnerKey?.let { ChatLimitAdTestMode.recordMessage(it) }
            adController?.onNewRound()
        }
        // Picks the ad session that gates this send: the round's adController, else a
        // sendAdController that is currently blocking, else none. With no gate session, the
        // allowance is checked as a first round.
        val gateAdSession = when {
            isChatAdRound -> adController
            sendAdController?.isBlocking() == true -> sendAdController
            else -> null
        }
        val allowSend = loadIsAllowChat(isFirstRound = gateAdSession == null)
        // A refused send goes to the gate session's rejection handler when one exists, otherwise
        // to the free limit notice; either way nothing is appended to history.
        if (!allowSend) {
            if (gateAdSession != null) {
                gateAdSession.onChatRejected()
            } else {
                notifyFreeLimitReached()
            }
            _isSendingMessage.value = false
            dialogHistorySource.setIsSendingMessage(false)
            return
        }
        if (clearInput) {
            clearInputText()
        }
        // From here the send is accepted, so any pending recommended text edit is dropped and
        // _sentMessage is set.
        _lastEditRecommendText.value = null
        _sentMessage.value = true
        // The human message gets a fresh random id, unlike the bot placeholder, which uses
        // botMessageId so later stream chunks can target it.
        dialogHistorySource.appendLocalChatHistory(
            ItemChatHistoryModel.Text(
                id = UUID.randomUUID().toString(),
                dialogueId = dialogId,
                insertedAt = Clock.System.now(),
                speakerType = SpeakerType.HUMAN,
                content = message,
            ),
        )
        // The placeholder's type follows the request: an image item for image intents, an empty
        // text item otherwise, both created with isFinished set to true.
        if (wantImageIntention) {
            dialogHistorySource.appendLocalChatHistory(
                ItemChatHistoryModel.Image(
                    id = botMessageId,
                    dialogueId = dialogId,
                    insertedAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isFinished = true,
                ),
            )
        } else {
            dialogHistorySource.appendLocalChatHistory(
                ItemChatHistoryModel.Text(
                    id = botMessageId,
                    dialogueId = dialogId,
                    insertedAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isFinished = true,
                    content = "",
                    suggestions = emptyList(),
                ),
            )
        }
        scrollToBottom(300.milliseconds)
        _waitingResponse.value = true
        // Existing generated messages are kept but marked as regenerating; if there are none, two
        // loading entries are shown instead.
        _generatedMessages.update { msgs ->
            msgs.map { it.copy(isRegenerating = true) }
                .ifEmpty { List(2) { GeneratedMessageModel(isLoading = true) } }
        }
        // Image sends refresh the coin count right away, before the stream opens.
        if (wantImageIntention) {
            updateCoin()
        }

        /* An edit that leaves the text unchanged is sent like a recommended message */
        val inferredSilent = isRecommended || editedContent == message

        try {
            // The edited content is sent only when it differs from message; otherwise null goes
            // out and inferredSilent is true.
            val chatRequestModel = ChatRequestModel(
                dialogId,
                message,
                wantImageIntention,
                inferredSilent,
                editedContent.takeIf { it != message },
            )
            // A null or empty dialogue id is reported and surfaced through onEnterDialogError, and
            // the method returns without opening the stream.
            if (chatRequestModel.dialogueId.isNullOrEmpty()) {
                reportException(
                    null,
                    "Send message",
                    null,
                    NullPointerException("DialogueId is null or empty when send message")
                )
                onEnterDialogError(NullPointerException("DialogueId is null or empty, please try again."))
                _isSendingMessage.value = false
                _waitingResponse.value = false
                dialogHistorySource.setIsSendingMessage(false)
                return
            }

            // tempMessageId ties together the sendMessageStarted, sendMessageAppendFirst and
            // sendMessageSaveIntention calls for this one round.
            val tempMessageId = UUID.randomUUID().toString()
            // messagePrepend makes sendMessageAppendFirst run only for the first decoded chunk.
            var messagePrepend = false
            /* Set once a chunk without an id has been written into the bot placeholder */
            var placeholderReplaced = false
            // streamFailed is set by either failure path, so onClosed skips closing the ad round
            // after a failure.
            var streamFailed = false

            // These locals are captured by the callback lambdas and changed across chunks;
            // currentFrameId holds the last non-empty chunk id seen.
            var currentFrameId: String? = null
            var currentItemModel: NetworkItemChatHistoryModel? = null
            var accumulatedScoreDTO: NetworkAddIntimacyScore? = null
            var lastChunkIsText = false
            var messageChunkTriggerNSFW = false
            // A value of -1 means no blur has been applied yet. The first NSFW chunk stores the
            // placeholder's content length here, so the blur is set only once.
            var blurredContentLength = -1

            ApiService.getInstance().sendMessage(
                chatRequestModel,
                sseListenerCallback {
                    viewModelScope.launch {
                        sendMessageStarted(tempMessageId, dialogId)
                    }
                    onOpen = { _, _ ->
                        AppLogger.i("ChatDetailVM") { "SSE open" }
                    }
                    // Each event's data is decoded as an ApiResponse. A null payload yields null
                    // and the chunk is ignored, while decode or error-assertion failures go to
                    // onFailure.
                    onMessage = { _, _, _, data ->
                        AppLogger.i("ChatDetailVM") { "SSE message: $data" }
                        kotlin.runCatching {
                            data?.let { payload ->
                                globalJson.decodeFromString<ApiResponse<NetworkItemChatHistoryModel>>(payload)
                                    .getDataAssertNoErrors()
                            }
                        }.onSuccess { itemChatHistoryModel ->
                            if (itemChatHistoryModel == null) return@onSuccess
                            if (!messagePrepend) {
                                messagePrepend = true
                                viewModelScope.launch {
                                    sendMessageAppendFirst(tempMessageId, dialogId, itemChatHistoryModel)
                                }
                            }
                            currentItemModel = itemChatHistoryModel
                            lastChunkIsText = itemChatHistoryModel.msgType == ChatType.Text
                            // Once any text chunk arrives, this stays true for the rest of the
                            // stream.
                            messageChunkTriggerNSFW = messageChunkTriggerNSFW || itemChatHistoryModel.msgType == ChatType.Text
                            // The score starts from the first non-null chunk score and merges each
                            // later one into it.
                            accumulatedScoreDTO = accumulatedScoreDTO?.merge(itemChatHistoryModel.addIntimacyScoreDTO)
                                ?: itemChatHistoryModel.addIntimacyScoreDTO
                            // The placeholder length is read only on the first NSFW chunk, before
                            // that chunk's content is applied.
                            val shouldBlurBringToTopLength = if (blurredContentLength == -1 && itemChatHistoryModel.isNSFW) {
                                dialogHistorySource.contentLengthOf(botMessageId)
                            } else {
                                null
                            }
                            val shouldResetAudioState = itemChatHistoryModel.stop
                            val historyModel = itemChatHistoryModel.toItemChatHistoryModel()
                            val appendModel = itemChatHistoryModel.toAppendModel()
                            // The chunk id decides where the content goes. With ids "", "a", "a",
                            // "b": the empty id updates the placeholder and marks it replaced. "a"
                            // is new with no prior frame, so its append model is appended. The
                            // repeated "a" updates the placeholder. "b" follows a known frame, so
                            // it is handled with a null target id.
                            val newMessageId = historyModel.id
                            if (newMessageId.isEmpty()) {
                                handleSSEMessageUpdate(botMessageId, historyModel, appendModel)
                                placeholderReplaced = true
                            } else if (newMessageId != currentFrameId) {
                                if (currentFrameId != null) {
                                    handleSSEMessageUpdate(null, historyModel, appendModel)
                                } else if (!placeholderReplaced) {
                                    handleSSEMessageUpdate(botMessageId, historyModel, appendModel)
                                } else if (appendModel != null) {
                                    dialogHistorySource.appendMessage(appendModel)
                                }
                                currentFrameId = newMessageId
                            } else {
                                handleSSEMessageUpdate(botMessageId, historyModel, appendModel)
                            }
                            // A chunk with stop set pushes its other params onto the placeholder
                            // through updateOtherParams.
                            if (shouldResetAudioState) {
                                dialogHistorySource.updateOtherParams(
                                    id = botMessageId,
                                    update = historyModel,
                                )
                            }
                            if (shouldBlurBringToTopLength != null) {
                                blurredContentLength = shouldBlurBringToTopLength
                                dialogHistorySource.setContentBlur(botMessageId, shouldBlurBringToTopLength, itemChatHistoryModel.contentBlurGuide)
                            }
                            // The sending flags are cleared on every successful chunk;
                            // _waitingResponse is not touched here.
                            _isSendingMessage.value = false
                            dialogHistorySource.setIsSendingMessage(false)
                        }.onFailure { throwable ->
                            streamFailed = true
                            handleSSEMessageFailure(wantImageIntention, throwable, data, currentItemModel, false, sentChatText, isChatAdRound, sendAdController, requestToken, dialogId)
                            _isSendingMessage.value = false
                            _waitingResponse.value = false
                            dialogHistorySource.setIsSendingMessage(false)
                            tryRefreshHistoryList()
                        }
                    }
                    // A transport failure is logged and reported with the response text;
                    // handleSSEMessageFailure runs only when a throwable is present, and history
                    // is refreshed either way.
                    onFailure = { _, t, response ->
                        streamFailed = true
                        val reason = response.toString()
                        if (t != null) {
                            AppLogger.e("ChatDetailVM", t) { "SSE failure: $reason" }
                        } else {
                            AppLogger.e("ChatDetailVM") { "SSE failure: $reason" }
                        }
                        reportException(reason, "Send message", currentItemModel, t)
                        _isSendingMessage.value = false
                        _waitingResponse.value = false
                        dialogHistorySource.setIsSendingMessage(false)
                        t?.let {
                            handleSSEMessageFailure(
                                wantImageIntention,
                                it,
                                isRetry = false,
                                messageContent = sentChatText,
                                isFirstRoundResult = isChatAdRound,
                                activeFirstRoundAd = sendAdController,
                                requestToken = requestToken,
                                dialogId = dialogId,
                            )
                        }
                        tryRefreshHistoryList()
                    }
                    // onClosed finishes the round from the last model seen; if no chunk ever
                    // decoded, it skips both the ad round close and the finish handling.
                    onClosed = { eventSource ->
                        AppLogger.d("ChatDetailVM") { "SSE closed: $eventSource" }
                        currentItemModel?.let {
                            if (!streamFailed) {
                                viewModelScope.launch {
                                    sendMessageCloseRound(adController)
                                }
                            }
                            handleSSEMessageFinished(it, accumulatedScoreDTO, lastChunkIsText, messageChunkTriggerNSFW)
                        }

                        val finalMessageId = currentItemModel?.id?.takeIf { it.isNotEmpty() }
                            ?: currentFrameId
                        if (!finalMessageId.isNullOrEmpty()) {
                            viewModelScope.launch {
                                sendMessageSaveIntention(tempMessageId, dialogId, finalMessageId)
                            }
                        }
                        tryRefreshHistoryList()
                        loadCoins()
                    }
                }
            )
        } catch (t: Throwable) {
            // An exception thrown while building or opening the request clears all flags and goes
            // through the same failure handler as stream errors, with isRetry false.
            _isSendingMessage.value = false
            _waitingResponse.value = false
            dialogHistorySource.setIsSendingMessage(false)
            handleSSEMessageFailure(
                wantImageIntention,
                t,
                isRetry = false,
                messageContent = sentChatText,
                isFirstRoundResult = isChatAdRound,
                activeFirstRoundAd = sendAdController,
                requestToken = requestToken,
                dialogId = dialogId,
            )
            tryRefreshHistoryList()
        }
    }
