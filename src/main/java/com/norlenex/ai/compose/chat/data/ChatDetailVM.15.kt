package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.mapper.toModel
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.user.export.UserGateway
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class ChatDetailVM @Inject constructor(
    application: Application,
    private val userGateway: UserGateway,
    private val generatedPanelStorageProvider: GeneratedPanelStorageProvider,
) : AndroidViewModel(application) {

    internal companion object {
        private const val TAG = "ChatDetailVM"
    }

    // Free Limit
    private val _isReachFreeLimit = MutableStateFlow(false)
    private val _isFreeLimitDialogVisible = MutableStateFlow(false)
    private val _freeLimitCountDownInSecond = MutableStateFlow(0L)
    private val _discountGood = MutableStateFlow<NetworkGoodsResponseModel?>(null)
    private val _needShowFreeLimitCountDown = MutableStateFlow(false)
    private var freeLimitCountDownJob: Job? = null

    private var pendingChatLimitSkip: Boolean = false
    private var chatAdLimitFallback: Boolean = false
    val isLoading: StateFlow<Boolean> = MutableStateFlow(true)

    private val lastTextMessageIdFlow = textMessage

    private val _chatLimitAdUnlocked = MutableStateFlow(false)

    private val _generatedPanelOpen = MutableStateFlow(false)
    val generatedPanelOpen: StateFlow<Boolean> = _generatedPanelOpen

    private val _generatedMessages = MutableStateFlow<List<GeneratedMessageModel>>(emptyList())
    val generatedMessages: StateFlow<List<GeneratedMessageModel>> = _generatedMessages

    private var lastGenerateMessageId: String? = null


    private suspend fun consumePendingChatLimitSkip() {
        if (!pendingChatLimitSkip) return
        // Cleared before the key lookup, so a null key still drops the pending skip rather than
        // retrying it later.
        pendingChatLimitSkip = false
        val key = chatLimitAdUnlockKey() ?: return
        // Record today's epoch day as the unlock day for this key
        withContext(Dispatchers.IO) {
            chatLimitAdKv.putLong(key, LocalDate.now().toEpochDay())
        }
        _chatLimitAdUnlocked.value = true
    }

    private fun notifyFreeLimitReached() {
        _isFreeLimitDialogVisible.value = true
    }

    fun hideFreeLimitDialog() {
        _isFreeLimitDialogVisible.value = false
    }

    /**
     * visible=true：展示「回答限制」倒数入口；visible=false：清除展示态并关闭弹窗。
     */
    internal fun setChatAdLimitFallback(visible: Boolean) {
        // Repeated calls with the same value do nothing, so a running countdown is not restarted.
        if (chatAdLimitFallback == visible) return
        if (visible) {
            chatAdLimitFallback = true
            _isReachFreeLimit.value = true
            _needShowFreeLimitCountDown.value = true
            loadSendMessageCountDown()
        } else {
            chatAdLimitFallback = false
            // Cancel first so the countdown job cannot write a value after it is reset to 0.
            freeLimitCountDownJob?.cancel()
            freeLimitCountDownJob = null
            _isReachFreeLimit.value = false
            _needShowFreeLimitCountDown.value = false
            _freeLimitCountDownInSecond.value = 0
            _discountGood.value = null
            hideFreeLimitDialog()
        }
    }

    fun openGeneratedPanel() {
        _generatedPanelOpen.value = true
        saveGeneratedPanelState(true)
        scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))

        viewModelScope.launch {
            getGeneratedMessage()
        }
    }

    fun closeGeneratedPanel() {
        _generatedPanelOpen.value = false
        saveGeneratedPanelState(false)
    }

    fun onRegenerateSuggestions() {
        viewModelScope.launch {
            // Two loading placeholders make every item isLoading, which gets past the same-message
            // guard in getGeneratedMessage, so the same message ID is requested again.
            _generatedMessages.value = listOf(
                GeneratedMessageModel(isLoading = true),
                GeneratedMessageModel(isLoading = true)
            )
            getGeneratedMessage()
        }
    }

    private suspend fun getGeneratedMessage() {
        // A closed panel never triggers a network request.
        if (!_generatedPanelOpen.value) return

        val allLoading = _generatedMessages.value.all { it.isLoading }
        val lastId = lastTextMessageIdFlow.value
        // Refetch only when the last message changed or the list holds nothing but loading
        // placeholders. all() is true on an empty list, so the first open always fetches.
        if (lastId == lastGenerateMessageId && !allLoading) return

        // 没有消息 ID 或 ID 含 "-" 时，使用默认建议
        if (lastId == null || lastId.contains("-")) {
            _generatedMessages.value = listOf(
                GeneratedMessageModel(text = "Tell me more!", isSelected = false),
                GeneratedMessageModel(text = "That sounds interesting. Could you elaborate?", isSelected = false)
            )
            return
        }

        runCatching {
            ApiService.instance.getGeneratedMessage(lastId).getDataAssertNoErrorsNotNull()
        }.onSuccess { response ->
            _generatedMessages.value = response.map { it.toModel() }
            // Recorded only on success. After a failure the ID stays unmatched and any
            // placeholders stay in place, so the next call retries.
            lastGenerateMessageId = lastId
        }.onFailure { error ->
            AppLogger.e(TAG, error) { "Get generated message failed" }
        }
    }

    private fun loadGeneratedPanelState() {
        viewModelScope.launch {
            // A failing or empty user lookup counts as no user, and the panel stays closed.
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            if (!userId.isNullOrEmpty()) {
                val isOpen = generatedPanelStorageProvider.getGeneratedPanelOpenState(
                    userId,
                    isStoryMode = isStoryMode()
                )

                // openGeneratedPanel saves the open state again and starts a fetch.
                if (isOpen) openGeneratedPanel()
            }
        }
    }
}
