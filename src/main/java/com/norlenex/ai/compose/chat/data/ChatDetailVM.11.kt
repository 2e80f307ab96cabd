package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.RegenerateRequestModel
import com.norlenex.ai.network.model.sseListenerCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

class ChatDetailVM(application: Application) : AndroidViewModel(application) {
    private val proxy: ChatListProxy =
        ChatListProxy(application.applicationContext, viewModelScope)

    // Regenerated messages
    private val _generatedMessages = MutableStateFlow<List<GeneratedMessageModel>>(emptyList())

    private var mainDialogueId: String? = null
    /**
     * onSuccess runs only when the delete succeeds. Errors are logged and the caller is not
     * notified.
     */
    fun deleteChat(onSuccess: () -> Unit) {
        viewModelScope.launch {
            proxy.deleteChat(
                dialogueId.value,
                apiCallback {
                    setOnSuccess {
                        onSuccess.invoke()
                    }
                    setOnError {
                        AppLogger.e { "Delete chat error: $it" }
                    }
                }
            )
        }
    }

    fun regenerateMessage(lastBotMessage: ItemChatHistoryModel.Text, regenerateId: String) {
        viewModelScope.launch {
            // No ad controller is passed, so failures are handled without one.
            regenerateSingle(lastBotMessage, regenerateId, null)
        }
    }

    /**
     * Renders a loading version at once, then streams the regenerated text into that slot and
     * finalises it when the stream closes.
     */
    private suspend fun regenerateSingle(
        lastBotMessage: ItemChatHistoryModel.Text,
        regenerateId: String,
        adController: ChatLimitAdController?,
    ) {
        // Read once, so the request and its callbacks use the same dialogue even if the current id
        // changes during the stream.
        val dialogueId = dialogueId.value
        // OPTIMISTIC RENDER: Update UI immediately with "Loading..." state
        // Sử dụng version hiện tại để base, nếu không có thì dùng message gốc
        val baseText = dialogHistorySource.findLocalOverrideText(lastBotMessage.remoteId) ?: lastBotMessage
        // Captured before the placeholder is added, so every render replaces the WaitingResponse
        // entry with the streamed result instead of adding one more version.
        val currentHistory = baseText.regenerateHistory
        val newHistory = currentHistory + RegenerateText.WaitingResponse

        dialogHistorySource.updateLocalOverrideText(
            baseText.copy(
                regenerateHistory = newHistory,
                regenerateCount = newHistory.size
            )
        )

        // Tự động tua (slide) về thẻ mới được tạo
        val newVersionIndex = newHistory.size - 1
        // Points at the placeholder just appended. For example, 2 earlier versions give a history
        // of 3 and an index of 2.
        dialogHistorySource.updateRegenerateMessageVersion(lastBotMessage.remoteId, newVersionIndex)
        // End of Optimistic Render

        val model = RegenerateRequestModel(
            dialogueId = dialogueId,
            regenerateId = regenerateId,
            entryDialogueId = if (isStoryMode()) mainDialogueId else null,
        )

        // Show two loading placeholders while streaming
        _generatedMessages.value = listOf(
            GeneratedMessageModel(isLoading = true),
            GeneratedMessageModel(isLoading = true)
        )

        // Latest streamed server model and the version being built from the stream
        var streamedNetworkModel: NetworkItemChatHistoryModel? = null
        // A fresh id for each regeneration. It stays loading until the stream closes.
        var currentRegeneratedText = RegenerateText.Result(
            id = UUID.randomUUID().toString(),
            content = "",
            isLoading = true
        )

        // Blur starts at the content length reached when the first NSFW chunk arrives
        var blurDisplayIndex = -1
        var blurGuide: String? = null
        var isContinuationContent = false

        ApiService.getInstance().regenerateStreamChat(
            model = model,
            sseListenerCallback {
                setOnOpen { _, _ ->
                    AppLogger.i(tag = "ChatDetailVM") { "SSE regenerate open" }
                }

                setOnMessage { _, _, _, data ->
                    val result = runCatching {
                        // A null payload decodes to null and renders nothing. Decoding or server
                        // errors end up in the failure branch below.
                        data?.let { payload ->
                            globalJson.decodeFromString<ApiResponse<NetworkItemChatHistoryModel>>(payload)
                                .getDataAssertNoErrors()
                        }
                    }

                    result.onSuccess { model ->
                        AppLogger.d { "Regenerate message streaming: $model" }
                        // Cleared on every chunk, since any decoded chunk means the server has
                        // answered.
                        _isSendingMessage.value = false
                        streamedNetworkModel = model

                        val localModel = model?.toItemChatHistoryModel()
                        if (localModel is ItemChatHistoryModel.Text) {
                            // The blur start is fixed only once, from the length before this chunk
                            // is appended. For example, with "Hello " (6 chars) already streamed,
                            // the first NSFW chunk sets the index to 6. Otherwise it stays at -1,
                            // meaning no blur.
                            if (blurDisplayIndex == -1 && localModel.isNSFW) {
                                // Determine blur start based on *current* total length
                                blurDisplayIndex = currentRegeneratedText.content.length
                                blurGuide = localModel.contentBlurGuide
                            }

                            // A chunk with an empty id counts as a continuation and is always
                            // appended. Once one has arrived, later chunks that carry an id no
                            // longer add content, though they still update blur and the render.
                            if (localModel.id.isEmpty()) {
                                isContinuationContent = true
                                currentRegeneratedText = currentRegeneratedText.copy(
                                    content = currentRegeneratedText.content + localModel.content
                                )
                            } else if (!isContinuationContent) {
                                currentRegeneratedText = currentRegeneratedText.copy(
                                     content = currentRegeneratedText.content + localModel.content
                                )
                            }

                            // Update slot at EVERY token with the accumulated model
                            currentRegeneratedText = currentRegeneratedText.copy(
                                contentLength = blurDisplayIndex,
                                contentBlurGuide = blurGuide ?: currentRegeneratedText.contentBlurGuide
                            )

                            // Always use currentHistory (captured at stream start)
                            // and append current streaming text. DO NOT mutate currentHistory.
                            val renderList = currentHistory + currentRegeneratedText

                            dialogHistorySource.updateLocalOverrideText(
                                baseText.copy(
                                    regenerateHistory = renderList,
                                    regenerateCount = renderList.size
                                )
                            )
                        }
                    }

                    // A bad chunk clears both flags and reports the raw payload before refreshing
                    // the history. Chunks handled earlier stay rendered.
                    result.exceptionOrNull()?.let { throwable ->
                        _isSendingMessage.value = false
                        _waitingResponse.value = false
                        handleSSEMessageFailure(
                            false,
                            throwable,
                            data,
                            adController = adController,
                        )
                        tryRefreshHistoryList()
                    }
                }

                setOnFailure { _, throwable, response ->
                    val responseText = response.toString()
                    if (throwable != null) {
                        AppLogger.e(tag = "ChatDetailVM", throwable = throwable) { "SSE failure: $responseText" }
                    } else {
                        AppLogger.e(tag = "ChatDetailVM") { "SSE failure: $responseText" }
                    }
                    reportException(responseText, "Regenerate", streamedNetworkModel, throwable)
                    _isSendingMessage.value = false
                    _waitingResponse.value = false
                    // Cleared on both failure and close, so the sending state never outlives the
                    // stream.
                    dialogHistorySource.setIsSendingMessage(false)
                    // The failure handler runs only when there is a throwable. Waiting was already
                    // cleared just above, so it is told not to clear it again.
                    throwable?.let {
                        handleSSEMessageFailure(
                            false,
                            it,
                            setWaitingResponseFalse = false,
                            adController = adController,
                        )
                    }
                    tryRefreshHistoryList()
                }

                setOnClosed { source ->
                    AppLogger.d(tag = "ChatDetailVM") { "SSE regenerate closed: $source" }
                    _isSendingMessage.value = false
                    _waitingResponse.value = false
                    dialogHistorySource.setIsSendingMessage(false)

                    // Append current result to history
                    val finalList = currentHistory + currentRegeneratedText.copy(
                        remoteId = streamedNetworkModel?.id ?: "",
                        isLoading = false
                    )

                    // The final list has the same size as the optimistic one. Without a streamed
                    // model, remoteId falls back to "" and count to 0.
                    dialogHistorySource.updateLocalOverrideText(
                        baseText.copy(
                            regenerateHistory = finalList,
                            regenerateCount = finalList.size,
                            count = streamedNetworkModel?.count ?: 0
                        )
                    )

                    // Sync UI Slider to the newest version
                    dialogHistorySource.updateRegenerateMessageVersion(
                        lastBotMessage.remoteId,
                        newHistory.size
                    )

                    // Clear the error state of the placeholders
                    _generatedMessages.update { currentList ->
                        currentList.map {
                            it.copy(isError = false)
                        }
                    }

                    viewModelScope.launch {
                        tryRefreshHistoryList()
                    }
                    tryRefreshHistoryList()
                }
            }
        )
    }
}
