package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModelList
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.popup.VipModelTopicPopup
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class ChatDetailVM(
    application: Application,
    private val dialogHistorySource: DialogHistorySource,
) : AndroidViewModel(application) {

    private val _isSendingMessage = MutableStateFlow(false)
    private val _waitingResponse = MutableStateFlow(false)
    private val _generatedMessages = MutableStateFlow<List<GeneratedMessageModel>>(emptyList())
    private val _videoUnlockInfo = MutableStateFlow<NetworkUnlockVideoModel?>(null)
    /**
     * Holds the single unlock to retry after an IAA reward; null means nothing is pending.
     */
    private var pendingCoinShortageIaaAction: ChatCoinShortageIaaAction? = null

    var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit = { _, _, _ -> }

    fun retryPendingCoinShortageUnlockAfterIaa(
        onResult: (Result<ChatCoinShortageIaaAction>) -> Unit,
    ) {
        // With no pending action the caller gets a failure result and nothing is retried.
        val action = pendingCoinShortageIaaAction ?: run {
            onResult(Result.failure(IllegalStateException("No pending Chat IAA unlock action.")))
            return
        }
        // Every branch clears the pending action, so one IAA reward retries at most one unlock.
        when (action) {
            is ChatCoinShortageIaaAction.SingleImage -> {
                unlockSingleImg(
                    messageId = action.messageId,
                    isMomentImage = action.isMomentImage,
                    copyVariantId = action.copyVariantId,
                    callback = apiCallback {
                        // The clear call runs before onResult on success and on error alike, so a
                        // caller that retries from inside the callback does not re-run this same
                        // action.
                        setOnSuccess {
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.success(action))
                        }
                        setOnError { throwable ->
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.failure(throwable))
                        }
                    },
                    trackMomentEvent = false,
                )
            }

            ChatCoinShortageIaaAction.PhotoGallery -> {
                unlockSelfie(
                    callback = apiCallback {
                        setOnSuccess {
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.success(action))
                        }
                        setOnError { throwable ->
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.failure(throwable))
                        }
                    },
                )
            }

            is ChatCoinShortageIaaAction.GenerateMomentImage -> {
                // The action is cleared and success is reported right after generation is started;
                // onResult does not wait for the generation's outcome.
                clearPendingCoinShortageIaaAction()
                generateMomentFromMessage(action.refMessageId)
                onResult(Result.success(action))
            }

            is ChatCoinShortageIaaAction.SendPictureMessage -> {
                // As with moment generation, success here means the message was handed to
                // sendMessage, not that it was delivered.
                clearPendingCoinShortageIaaAction()
                sendMessage(action.message, isTopic = false, isUnlockPicture = true)
                onResult(Result.success(action))
            }

            is ChatCoinShortageIaaAction.VideoGallery -> {
                launchImage2Video(
                    messageId = action.messageId,
                    mediaId = action.mediaId,
                    callback = apiCallback {
                        setOnSuccess({
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.success(action))
                        })
                        setOnError { throwable ->
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.failure(throwable))
                        }
                    },
                )
            }
        }
    }

    fun requestUnlockVideoInfo(messageId: String) {
        // Launched in viewModelScope, so the request is cancelled if the view model is cleared.
        viewModelScope.launch {
            requestUnlockVideoInfoInternal(messageId)
        }
    }

    fun cleanUnlockVideoInfo() {
        // Resetting to null drops the last unlock info.
        _videoUnlockInfo.value = null
    }

    private fun handleSSEMessageUpdate(
        localId: String,
        itemChatHistory: ItemChatHistoryModel,
        systemMessageItem: ItemChatHistoryModel?,
    ) {
        dialogHistorySource.replaceLastIfWaitingResponse(localId, itemChatHistory, systemMessageItem)
    }

    private fun handleSSEMessageFinished(
        itemChatHistory: NetworkItemChatHistoryModel,
        intimacy: NetworkAddIntimacyScore?,
        hasMessageItem: Boolean,
        shouldGenerateMessage: Boolean,
    ) {
        val itemChatHistoryList = itemChatHistory.toItemChatHistoryModelList()
        // Both the local flag and the history source's flag are reset, keeping the two in step
        // once the stream ends.
        _waitingResponse.value = false
        _isSendingMessage.value = false
        dialogHistorySource.setIsSendingMessage(false)
        // Any selected suggestion is deselected so the next reply starts with none picked.
        _generatedMessages.update { list ->
            list.map { it.copy(isSelected = false) }
        }

        handleImageType(itemChatHistoryList)

        if (intimacy != null) {
            handleIntimacy(intimacy)
        }

        itemChatHistory.userModelTopicPopupModel?.let { popupModel ->
            addPopup(
                VipModelTopicPopup(
                    model = popupModel,
                    onDismissCallback = {
                        trackChatModePopupView("prouser_renew_popup")
                    },
                    onUpgradeCallback = {
                        onUnlockVip.invoke(
                            MemberEntryType.DEFAULT,
                            false,
                            "model_popup"
                        )
                    },
                    onSwitchCallback = {
                        getTopicList()
                    }
                )
            )
        }

        if (shouldGenerateMessage) {
            // The two loading placeholders replace the old list before getGeneratedMessage runs,
            // so stale suggestions are not shown while the request is in flight.
            viewModelScope.launch {
                // Two loading placeholders while the suggestions are generated
                _generatedMessages.value = listOf(
                    GeneratedMessageModel(isLoading = true),
                    GeneratedMessageModel(isLoading = true),
                )
                getGeneratedMessage()
            }
        }
        // Scrolling happens only when no message item arrived, after a 300 ms delay.
        if (!hasMessageItem) {
            scrollToBottom(300.milliseconds)
        }
    }

    companion object
}
