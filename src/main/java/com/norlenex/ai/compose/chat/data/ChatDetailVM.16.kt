package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.user.export.UserGateway
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

@HiltViewModel(assistedFactory = ChatDetailVM.Factory::class)
class ChatDetailVM @AssistedInject constructor(
    application: Application,
    private val dialogHistorySource: DialogHistorySource,
    private val userGateway: UserGateway,
    private val generatedPanelStorageProvider: GeneratedPanelStorageProvider,
    @Assisted private val intimacyConfigRepository: IntimacyConfigRepository,
    @Assisted private val dialogHistoryRepository: DialogHistoryRepository,
    @Assisted private val callManager: CallManager,
    @Assisted private val robotFetchViewModel: RobotFetchViewModel,
    // 区分故事模式
    @Assisted val isStoryMode: Boolean = false,
    // Push 推送用户打招呼参数
    @Assisted private val greetingMessageId: String? = null,
    @Assisted private val greetingTopicId: String? = null,
    @Assisted private val analyticsHelper: AnalyticsHelper,
) : AndroidViewModel(application) {

    @AssistedFactory
    interface Factory {
        fun create(
            intimacyConfigRepository: IntimacyConfigRepository,
            dialogHistoryRepository: DialogHistoryRepository,
            callManager: CallManager,
            robotFetchViewModel: RobotFetchViewModel,
            isStoryMode: Boolean,
            greetingMessageId: String?,
            greetingTopicId: String?,
            analyticsHelper: AnalyticsHelper,
        ): ChatDetailVM
    }

    companion object

    private val _editingMessageSubId = MutableStateFlow<String?>(null)

    val dialogueId: StateFlow<String> = dialogHistoryRepository.dialogueId

    private fun saveGeneratedPanelState(isOpen: Boolean) {
        viewModelScope.launch {
            // A failed user lookup is treated like a missing user, and the save is skipped instead
            // of failing the coroutine.
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            if (!userId.isNullOrEmpty()) {
                // The panel state is keyed by user and story mode, not by dialogue.
                generatedPanelStorageProvider.saveGeneratedPanelOpenState(userId, isStoryMode, isOpen)
            }
        }
    }

    /**
     * Returns an empty string when the user id is null or empty, the dialogue id is empty, the
     * lookup throws, or the stored text is null.
     */
    private suspend fun getCachedInputText(): String {
        return runCatching {
            val userId = userGateway.getUserInfo()?.id
            // The dialogue id is the per-robot key, so each dialogue keeps its own draft text.
            val robotId = dialogueId.value
            if (!userId.isNullOrEmpty() && robotId.isNotEmpty()) {
                generatedPanelStorageProvider.getInputText(userId, robotId)
            } else {
                ""
            }
        }.getOrNull().orEmpty()
    }

    fun saveCachedInputText(text: String) {
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            // The dialogue id is read after the user lookup, inside the coroutine, so the draft
            // goes to whichever dialogue is current at that point.
            val robotId = dialogueId.value
            if (!userId.isNullOrEmpty() && robotId.isNotEmpty()) {
                generatedPanelStorageProvider.saveInputText(userId, robotId, text)
            }
        }
    }

    fun clearCachedInputText() {
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            val robotId = dialogueId.value
            if (!userId.isNullOrEmpty() && robotId.isNotEmpty()) {
                generatedPanelStorageProvider.clearInputText(userId, robotId)
            }
        }
    }

    /**
     * A null or empty id leaves editing mode without touching the panel; a non-empty id closes the
     * panel and scrolls down after 500 ms.
     */
    fun updateEditingMessageSubId(subMessageId: String?) {
        _editingMessageSubId.value = subMessageId
        if (!subMessageId.isNullOrEmpty()) {
            closeGeneratedPanel()
            scrollToBottom(delay = 500.milliseconds)
        }
    }

    fun backtrackMessage(id: String, targetMessageId: String) {
        // Only server-assigned ids can be rewound; any other id shows a toast and sends no
        // backtrack request.
        if (!isServerMessageId(targetMessageId)) {
            _toastMessage.value = EmitTriggerWithParam(StringResourceParam.ValueString("Error rewind message, please reenter dialog"))
            return
        }
        viewModelScope.launch {
            dialogHistorySource.backtrackMessage(id, targetMessageId)
        }
    }

    /**
     * This is the repository's own flow, so a toast set here reaches every collector of the
     * repository's toastMessage.
     */
    private val _toastMessage: MutableStateFlow<EmitTriggerWithParam<StringResourceParam>?> =
        dialogHistoryRepository.toastMessage

    val intimacyEvent: StateFlow<EmitTriggerWithParam<IntimacyEvent?>?> =
        intimacyConfigRepository.intimacyEvent

    val intimacyTaskConfig: StateFlow<IntimacyTaskConfig?> =
        intimacyConfigRepository.intimacyTaskConfig

    val topicList: StateFlow<List<TopicModel>?> = dialogHistoryRepository.topicList

    val shouldShowCoinShortageDialog: StateFlow<Boolean> =
        dialogHistoryRepository.shouldShowCoinShortageDialog

    private val _vipTopicCoinShortageVisible = MutableStateFlow(false)

    /**
     * The backing flow never holds null even though the exposed type allows it.
     */
    val vipTopicCoinShortageVisible: StateFlow<Boolean?> = _vipTopicCoinShortageVisible.asStateFlow()

    fun dismissVipTopicCoinShortageDialog() {
        _vipTopicCoinShortageVisible.value = false
    }

    val optionReceiveVoiceMessage: StateFlow<Boolean?> = dialogHistoryRepository.optionReceiveVoiceMessage

    val optionReceiveIntimacy: StateFlow<Boolean?> = dialogHistoryRepository.optionReceiveIntimacy
}
