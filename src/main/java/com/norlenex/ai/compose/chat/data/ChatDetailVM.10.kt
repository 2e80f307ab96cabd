package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.mapper.toAppendModel
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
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
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives sending a chat message: it gates the send through the chat-limit ad controller or the
 * free-limit check, adds local placeholders, and turns SSE frames into chat history updates.
 */
class ChatDetailVM(
    application: Application
) : AndroidViewModel(application) {

    // region Fields
    private val _waitingResponse = MutableStateFlow(false)

    // Chat-limit ad controller; skipped in onboarding mode.
    private var chatLimitAdController: ChatLimitAdController? = null

    // Key under which chat-limit ad rounds are recorded.
    private var chatLimitAdOwnerKey: String? = null

    // When true, the chat-limit ad controller is skipped.
    private var isOnboardingMode = false

    /**
     * Counts sends since the last user-info sync. It resets to 0 each time it reaches 5.
     */
    private var messageSendCount = 0
    // endregion Fields

    // Sends a user message and streams the bot reply over SSE.
    fun sendMessage(
        message: String,
        isRecommended: Boolean,
        wantImageIntention: Boolean,
        clearInput: Boolean
    ) {
        // Snapshotted before the in-flight guard. It is null in onboarding mode, so every ad call
        // below becomes a no-op there.
        val controller = if (isOnboardingMode) null else chatLimitAdController
        // Only one send may be in flight. Every exit path below must reset _isSendingMessage, or
        // later sends are dropped.
        if (_isSendingMessage.value) return

        // Record candidate adoption before clearing input.
        reportCandidateAdoptedIfPending()
        // Set synchronously, before launching, so a second tap in the same frame is already
        // rejected by the guard above.
        _isSendingMessage.value = true
        // Notify the ad controller of the send attempt before the request goes out.
        controller?.onSendAttempt()

        dialogHistorySource.setIsSendingMessage(true)

        _editingMessageSubId.value = null
        val dialogueId = dialogueId.value
        val localMsgId = UUID.randomUUID().toString()
        val editedContent = _lastEditRecommendText.value

        // Ad path only for text messages outside onboarding mode.
        val useAdPath = if (isOnboardingMode) false else !wantImageIntention
        // Null for image sends and in onboarding, so onNewRound and notifyChatCompleted are
        // skipped for them.
        val adController: ChatLimitAdController? = if (useAdPath) controller else null

        // Snapshot of the ad owner key, taken before the suspend gap.
        val adOwnerKey = chatLimitAdOwnerKey
        // Auth token snapshot taken at send time.
        val sessionAuthToken = userGateway.getToken()

        viewModelScope.launch {
            // A true result means the send is blocked. The flags are reset because nothing further
            // runs.
            if (checkProBotAccess()) {
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                return@launch
            }

            // Periodically sync user info so the local VIP state matches the server.
            messageSendCount++
            if (messageSendCount >= 5) {
                queryAndSaveUserInfoIfVipNotMatch()
                messageSendCount = 0
            }

            // Ad rounds record the message and start a new controller round.
            if (useAdPath) {
                adOwnerKey?.let { ChatLimitAdTestMode.recordMessage(it) }
                adController?.onNewRound()
            }

            // Gate decision — runs before clearing input so a rejected send keeps the text.
            // Ad rounds gate through the ad controller; other sends only while it is blocking.
            val gateController = if (useAdPath) {
                adController
            } else {
                controller?.takeIf { it.isBlocking() }
            }
            val allow = loadIsAllowChat(gateController == null)
            if (!allow) {
                // With a controller gating, a rejection goes to the controller. Only ungated sends
                // show the free-limit notice.
                if (gateController != null) {
                    gateController.onChatRejected()
                } else {
                    notifyFreeLimitReached()
                }
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                return@launch
            }

            if (clearInput) {
                // Clear input only after the gate approves.
                clearInputText()
            }
            _lastEditRecommendText.value = null
            _sentMessage.value = true
            dialogHistorySource.appendLocalChatHistory(
                ItemChatHistoryModel.Text(
                    id = UUID.randomUUID().toString(),
                    dialogId = dialogueId,
                    createTime = Clock.System.now(),
                    speakerType = SpeakerType.HUMAN,
                    displayContent = message
                )
            )
            // The typing bot placeholder uses localMsgId. SSE frames later update or replace it
            // through that id.
            if (wantImageIntention) {
                dialogHistorySource.appendLocalChatHistory(
                    ItemChatHistoryModel.Image(
                        id = localMsgId,
                        dialogId = dialogueId,
                        createTime = Clock.System.now(),
                        speakerType = SpeakerType.BOT,
                        isTyping = true
                    )
                )
            } else {
                dialogHistorySource.appendLocalChatHistory(
                    ItemChatHistoryModel.Text(
                        id = localMsgId,
                        dialogId = dialogueId,
                        createTime = Clock.System.now(),
                        speakerType = SpeakerType.BOT,
                        isTyping = true,
                        displayContent = "",
                        detailBlocks = emptyList()
                    )
                )
            }
            scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))

            _waitingResponse.value = true

            // 把 candidate inline 后台生成置 pending：
            _generatedMessages.update { current ->
                current.map { it.copy(isRequested = true) }
                    .ifEmpty { listOf(GeneratedMessageModel(isLoading = true), GeneratedMessageModel(isLoading = true)) }
            }

            // Image requests refresh the coin balance when generation starts.
            if (wantImageIntention) updateCoin()

            try {
                // Sending the edited recommendation unchanged counts as a recommended send and
                // sends no edit. For example, with edited "hi" and message "hi", needGenerate is
                // true and edited is null. With message "hi!", the edit "hi" is sent.
                val needGenerateRecommended =
                    isRecommended || editedContent == message
                val editedNormalized = if (editedContent == message) null else editedContent
                val request = ChatRequestModel(
                    dialogueId,
                    message,
                    wantImageIntention,
                    needGenerateRecommended,
                    editedNormalized,
                )

                // By this point the placeholders are already appended. The error callback reports
                // the missing id to the screen.
                if (request.dialogueId.isNullOrEmpty()) {
                    reportException(message = null, messagePrefix = "Send message", existModel = null, exception = NullPointerException("DialogueId is null or empty when send message"))
                    onEnterDialogError.invoke(
                        NullPointerException("DialogueId is null or empty, please try again.")
                    )
                    return@launch
                }

                val completionSignalId = UUID.randomUUID().toString()
                // Failure handling uses the token the request was sent with, even if the user's
                // token changes mid-stream.
                val sseAuthToken = sessionAuthToken

                // Shared across all frames of this request, so handleFirstMessage runs only once.
                var streamStarted = false

                ApiService.getInstance().sendMessage(
                    request = request,
                    listenerCallback = sseListenerCallback {
                        // Per-stream state. Every callback below reads and writes these, so they
                        // must stay inside this builder.
                        var textEnded = false
                        var lastId: String? = null
                        var isFirstIdIsBlank = false

                        var localDTO: NetworkItemChatHistoryModel? = null
                        var addIntimacyScoreDTO: NetworkAddIntimacyScore? = null
                        var isTextType = false
                        var anyMessagesIsText = false

                        // -1 until the first NSFW frame sets the blur length.
                        var nsfwBlurTrackedLength = -1

                        // Launched while the callback is being built, before the connection opens.
                        viewModelScope.launch {
                            sendStreamStart(completionSignalId, dialogueId)
                        }

                        setOnOpen { eventSource, response ->
                            AppLogger.i(TAG) {
                                "SSE open"
                            }
                        }

                        setOnMessage { eventSource, id, type, data ->
                            AppLogger.i(TAG) {
                                "SSE message: $data"
                            }
                            // A null data frame succeeds with null and is ignored. An error
                            // payload makes getDataAssertNoErrors throw, which routes it to
                            // onFailure.
                            val result = runCatching {
                                data?.let {
                                    val response =
                                        globalJson.decodeFromString(
                                            ApiResponse.serializer(
                                                NetworkItemChatHistoryModel.serializer()
                                            ),
                                            data
                                        )
                                    getDataAssertNoErrors(response)
                                }
                            }
                            result.onSuccess {
                                it?.let {
                                    // First SSE frame: handle the stream's first message once.
                                    if (!streamStarted) {
                                        streamStarted = true
                                        viewModelScope.launch {
                                            handleFirstMessage(
                                                completionSignalId = completionSignalId,
                                                dialogueId = dialogueId,
                                                firstMessage = it
                                            )
                                        }
                                    }
                                    localDTO = it
                                    isTextType = it.msgType == ChatType.Text
                                    if (!anyMessagesIsText) {
                                        anyMessagesIsText = it.msgType == ChatType.Text
                                    }
                                    // Scores are merged across frames. The first non-null score is
                                    // taken as is.
                                    addIntimacyScoreDTO =
                                        addIntimacyScoreDTO?.merge(it.addIntimacyScoreDTO)
                                            ?: it.addIntimacyScoreDTO

                                    val textLength: Int
                                    // The blur length is read only on the first NSFW frame, and
                                    // before this frame is applied. So the blur starts after the
                                    // text already shown. For example, with 40 chars shown,
                                    // blurContentLength is 40.
                                    val isFirstNsfwForThisMessage =
                                        nsfwBlurTrackedLength == -1 && it.isNSFW
                                    textLength = if (isFirstNsfwForThisMessage) {
                                        dialogHistorySource.contentLengthOf(
                                            dialogId = localMsgId
                                        )
                                    } else -1
                                    val isEnd = it.stop
                                    val dtoModel = it.toItemChatHistoryModel()
                                    val appendModel = it.toAppendModel()
                                    // A frame with an empty id updates the placeholder and marks
                                    // that the placeholder was already used.
                                    if (dtoModel.id.isEmpty()) {
                                        isFirstIdIsBlank = true
                                        handleSSEMessageUpdate(
                                            localId = localMsgId,
                                            model = dtoModel,
                                            appendModel = appendModel
                                        )
                                    } else if (dtoModel.id != lastId) {
                                        // A new id after an earlier id is a further bot message,
                                        // so it is added without replacing the placeholder.
                                        if (lastId != null) {
                                            handleSSEMessageUpdate(
                                                localId = null,
                                                model = dtoModel,
                                                appendModel = appendModel
                                            )
                                        } else {
                                            // If blank-id frames already filled the placeholder,
                                            // the first real id is appended instead of replacing
                                            // it again.
                                            if (isFirstIdIsBlank) {
                                                appendModel?.let {
                                                    // No local replaced, append
                                                    dialogHistorySource.appendMessage(it)
                                                }
                                            } else {
                                                handleSSEMessageUpdate(
                                                    localId = localMsgId,
                                                    model = dtoModel,
                                                    appendModel = appendModel
                                                )
                                            }
                                        }
                                        // lastId only ever holds non-empty ids.
                                        lastId = dtoModel.id
                                    } else {
                                        handleSSEMessageUpdate(
                                            localId = localMsgId,
                                            model = dtoModel,
                                            appendModel = appendModel
                                        )
                                    }
                                    // On the stop frame, the final fields are written onto the
                                    // local placeholder id.
                                    if (isEnd) {
                                        dialogHistorySource.updateOtherParams(
                                            dialogId = localMsgId,
                                            dataModel = dtoModel,
                                        )
                                    }
                                    if (isFirstNsfwForThisMessage) {
                                        nsfwBlurTrackedLength = textLength
                                        dialogHistorySource.setContentBlur(
                                            dialogId = localMsgId,
                                            blurContentLength = textLength,
                                            contentBlurGuide = it.contentBlurGuide,
                                        )
                                    }
                                    // Sending ends on every decoded frame, not at stream close.
                                    // _waitingResponse is not reset here.
                                    _isSendingMessage.value = false
                                    dialogHistorySource.setIsSendingMessage(false)
                                }
                            }
                            result.onFailure {
                                // Marks the stream as failed, so onClosed does not report a
                                // completed chat.
                                textEnded = true
                                handleSSEMessageFailure(
                                    wantImage = wantImageIntention,
                                    e = it,
                                    data = data,
                                    existModel = localDTO,
                                    isRetry = false,
                                    isChatAdRound = useAdPath,
                                    sentChatText = message,
                                    controller = controller,
                                    requestToken = sseAuthToken,
                                    dialogId = dialogueId,
                                )
                                _isSendingMessage.value = false
                                _waitingResponse.value = false
                                dialogHistorySource.setIsSendingMessage(false)

                                tryRefreshHistoryList()
                            }
                        }

                        setOnFailure { eventSource, t, response ->
                            textEnded = true
                            // The response may be null, in which case this logs "null".
                            val errorMessage = response.toString()
                            if (t != null) {
                                AppLogger.e(TAG, t) { "SSE failure: $errorMessage" }
                            } else {
                                AppLogger.e(TAG) { "SSE failure: $errorMessage" }
                            }
                            reportException(
                                message = errorMessage,
                                messagePrefix = "Send message",
                                existModel = localDTO,
                                exception = t,
                            )
                            _isSendingMessage.value = false
                            _waitingResponse.value = false
                            dialogHistorySource.setIsSendingMessage(false)

                            // A failure without an exception is only logged and reported. No
                            // failure UI runs.
                            if(t != null){
                                // Transport failure with an exception.
                                handleSSEMessageFailure(
                                    wantImage = wantImageIntention,
                                    e = t,
                                    isRetry = false,
                                    isChatAdRound = useAdPath,
                                    sentChatText = message,
                                    controller = controller,
                                    requestToken = sseAuthToken,
                                    dialogId = dialogueId,
                                )
                            }

                            tryRefreshHistoryList()
                        }

                        setOnClosed {
                            AppLogger.d(TAG) { "SSE closed: $it" }
                            // Completion and finish handling only run if at least one frame
                            // decoded.
                            localDTO?.let {
                                if (!textEnded) {
                                    // Stream closed without a failure: notify the ad controller.
                                    viewModelScope.launch { notifyChatCompleted(adController) }
                                }
                                handleSSEMessageFinished(
                                    localDTO = it,
                                    intimacyScoreDTO = addIntimacyScoreDTO,
                                    isTextType = isTextType,
                                    anyMessagesIsText = anyMessagesIsText,
                                )
                            }

                            // The last frame's id is preferred, falling back to the last non-empty
                            // id seen. Nothing is saved if both are empty.
                            val migrateId = localDTO?.id?.ifEmpty { null } ?: lastId
                            if (!migrateId.isNullOrEmpty()) {
                                viewModelScope.launch {
                                    saveBotReply(
                                        completionSignalId = completionSignalId,
                                        dialogueId = dialogueId,
                                        historyId = migrateId
                                    )
                                }
                            }

                            tryRefreshHistoryList()
                            loadCoins()
                        }
                    }
                )
            } catch (e: Throwable) {
                _isSendingMessage.value = false
                _waitingResponse.value = false
                dialogHistorySource.setIsSendingMessage(false)
                handleSSEMessageFailure(
                    wantImage = wantImageIntention,
                    e = e,
                    isRetry = false,
                    isChatAdRound = useAdPath,
                    sentChatText = message,
                    controller = controller,
                    requestToken = sessionAuthToken,
                    dialogId = dialogueId,
                )
                // The request could not be started; handled like an SSE failure.
                tryRefreshHistoryList()
            }
        }
    }

    companion object {
        private const val TAG = "ChatDetailVM"
    }
}
