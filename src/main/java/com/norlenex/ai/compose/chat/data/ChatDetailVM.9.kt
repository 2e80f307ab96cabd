package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    private val isEnteringDialogue = MutableStateFlow(false)

    private val _toastMessage = MutableStateFlow<EmitTriggerWithParam<StringResourceParam?>>(
        EmitTriggerWithParam(
            null
        )
    )

    private val _isSendingMessage = MutableStateFlow(false)

    private val _waitingResponse = MutableStateFlow(false)
    val waitingResponse = _waitingResponse.asStateFlow()

    private val _sentMessage = MutableStateFlow(false)

    val sentMessage = _sentMessage.asStateFlow()

    private val _isPlayingFirstEnterAnimation: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isPlayingFirstEnterAnimation = _isPlayingFirstEnterAnimation.asStateFlow()

    private val _dialogHistoryItemLoadingModel: MutableStateFlow<DialogHistoryItemLoadingModel> =
        MutableStateFlow(DialogHistoryItemLoadingModel())

    /**
     * Values arriving within 50 ms of each other collapse to the last one, and this holds true
     * until the first debounced value arrives.
     */
    @OptIn(FlowPreview::class)
    val sendMessageEnabled = _dialogHistoryItemLoadingModel.map {
        // This reads the sending flag only when the loading model emits, so a change to the
        // sending flag alone does not recompute the result.
        !it.isAnyStub && !_isSendingMessage.value
    }.debounce(
        50L
    ).stateIn(
        scope = viewModelScope,
        initialValue = true,
        started = SharingStarted.Eagerly,
    )

    /**
     * Eager sharing keeps this current from construction, even with no collectors.
     */
    val chatAdReplyInProgress: StateFlow<Boolean> = combine(
        _isSendingMessage,
        _waitingResponse,
        isPlayingFirstEnterAnimation,
        isEnteringDialogue,
    ) { isSending, waiting, playingAnimation, entering ->
        isSending || waiting || playingAnimation || entering
    }.stateIn(
        scope = viewModelScope,
        initialValue = false,
        started = SharingStarted.Eagerly,
    )

    val dialogHistorySource = DialogHistorySource(repository = dialogHistoryRepository)

    fun clearErrorMessage() {
        _toastMessage.value = EmitTriggerWithParam(null)
    }

    /**
     * Only Image entries are touched, keyed by remote id; other types and an empty list do
     * nothing.
     */
    private fun handleImageType(chatHistories: List<ItemChatHistoryModel>) {
        chatHistories
            .forEach { chatHistory ->
                (chatHistory as? ItemChatHistoryModel.Image)?.let { image ->
                    dialogHistorySource.updateImagePlayAnimation(image.remoteId, true)
                }
            }
    }

    private fun handleAudioGenerationForChatHistory(chatHistory: ItemChatHistoryModel) {
        if (chatHistory is ItemChatHistoryModel.Audio) {
            // Each audio entry gets its own coroutine, so entries generate concurrently, and all
            // are cancelled when the view model is cleared.
            viewModelScope.launch {
                generateAudioForChatHistory(
                    chatHistory,
                    viewModel = this@ChatDetailVM
                )
            }
        }
    }

    private fun handleImageGenerationForChatHistoryList(chatHistoryList: List<ItemChatHistoryModel>) {
        chatHistoryList.forEach {
            handleImageGenerationForChatHistory(it)
        }
    }

    private fun handleAudioGenerationForChatHistoryList(chatHistoryList: List<ItemChatHistoryModel>) {
        chatHistoryList.forEach {
            handleAudioGenerationForChatHistory(it)
        }
    }

    internal fun handleGenerationForChatHistoryList(chatHistoryList: List<ItemChatHistoryModel>) {
        handleImageGenerationForChatHistoryList(chatHistoryList)
        handleAudioGenerationForChatHistoryList(chatHistoryList)
    }

    /**
     * This reads the four flags directly, so the answer does not wait on the combined flow's
     * collector to catch up.
     */
    internal fun isChatAdReplyInProgress(): Boolean {
        return _isSendingMessage.value || _waitingResponse.value || isPlayingFirstEnterAnimation.value || isEnteringDialogue.value
    }

}
