package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.network.model.voice.VoiceSelectRequest
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    private var voiceFeedbackJob: Job? = null

    internal val dialogHistorySource = DialogHistorySource()

    private val proxy: ChatListProxy = ChatListProxy(application)

    private val _voiceList = MutableStateFlow<List<NetworkVoiceModel>>(emptyList())
    val voiceList = _voiceList.asStateFlow()

    /**
     * Both ids start as an empty string; null can be set through selectVoice.
     */
    private val _usedVoiceId = MutableStateFlow<String?>("")
    val usedVoiceId = _usedVoiceId.asStateFlow()

    private val _selectedVoiceId = MutableStateFlow<String?>("")
    val selectedVoiceId = _selectedVoiceId.asStateFlow()

    private val _isLoadingVoices = MutableStateFlow(false)
    val isLoadingVoices = _isLoadingVoices.asStateFlow()

    private val reportRepository: ReportRepository by lazy { ReportRepository() }

    val botReportReasonsState: StateFlow<UiState<List<ReportReason>>> = reportRepository.botReportReasonsState
    val storyChatReportReasonsState: StateFlow<UiState<List<ReportReason>>> = reportRepository.storyChatReportReasonsState
    val chatContentReportReasonsState: StateFlow<UiState<List<ReportReason>>> = reportRepository.chatContentReportReasonsState
    val chatImageReportReasonsState: StateFlow<UiState<List<ReportReason>>> = reportRepository.chatImageReportReasonsState
    val chatVideoImageReportReasonsState: StateFlow<UiState<List<ReportReason>>> = reportRepository.chatVideoImageReportReasonsState
    val chatAudioReportReasonsState: StateFlow<UiState<List<ReportReason>>> = reportRepository.chatAudioReportReasonsState

    private val _showVoiceFeedbackPopup = MutableStateFlow(false)
    val showVoiceFeedbackPopup = _showVoiceFeedbackPopup.asStateFlow()

    fun switchMessageVersion(
        messageId: String,
        activeMessageId: String,
        fromMessageId: String,
        disableMessageIds: List<String>,
        index: Int
    ) {
        viewModelScope.launch {
            val diaId = dialogueId.value
            // Only server-side message ids can be reported to the backend
            val disableIds = disableMessageIds.filter { isServerMessageId(it) }
            // The server is told only when there is a dialog, both ids are server ids and at least
            // one disabled id remains after filtering.
            if (diaId.isNotEmpty() &&
                isServerMessageId(activeMessageId) &&
                isServerMessageId(fromMessageId) &&
                disableIds.isNotEmpty()
            ) {
                proxy.chooseMessage(
                    dialogId = diaId,
                    newMsgId = activeMessageId,
                    oldMsgId = fromMessageId,
                    disableMsgIds = disableIds,
                    callback = apiCallback { }
                )
            }
            // The local version switch runs whether or not the server call above was made, and the
            // empty callback means its result is ignored.
            dialogHistorySource.updateRegenerateMessageVersion(messageId, index)
        }
    }

    /**
     * 选择语音
     */
    fun selectVoice(voiceId: String?) {
        _selectedVoiceId.value = voiceId
    }

    /**
     * 恢复已选中的语音
     */
    fun restoreSelectedVoice() {
        // Drops any unsaved selection.
        _selectedVoiceId.value = _usedVoiceId.value
    }

    /**
     * 保存已选中的语音
     */
    fun saveSelectedVoice(callback: ApiCallback<Unit>) {
        // Read before launching, so a selectVoice during the request changes neither what is saved
        // nor what becomes the used voice.
        val selectedID = selectedVoiceId.value
        viewModelScope.launch {
            _isLoadingVoices.value = true
            runCatching {
                getDataAssertNoErrors(
                    data = ApiService.getInstance().saveVoiceSelect(
                        request = VoiceSelectRequest(
                            botId = botId,
                            voiceId = selectedID
                        )
                    )
                )
            }.onSuccess {
                // The callback runs before usedVoiceId is updated, so it still sees the previous
                // value.
                callback.onSuccess(Unit)
                _isLoadingVoices.value = false
                // usedVoiceId changes only on a successful save; restoreSelectedVoice reverts to
                // it.
                _usedVoiceId.value = selectedID
            }.onFailure { e ->
                AppLogger.e("ChatDetailVM") { "Save voice select failed: $e" }
                callback.onError(e)
                _isLoadingVoices.value = false
            }
        }
    }

    /**
     * 加载语音列表
     */
    fun loadVoiceList(botGender: BotGender? = null) {
        viewModelScope.launch {
            _isLoadingVoices.value = true
            // A null payload is treated as an empty list.
            runCatching {
                (getDataAssertNoErrors(
                    data = ApiService.getInstance().getUserCreateBotVoiceList()
                ) ?: emptyList()).let { list ->
                    _voiceList.value = when (botGender) {
                        // With no gender given, every voice is shown; otherwise voices whose
                        // gender string matches none of these are dropped.
                        null -> list
                        BotGender.MALE -> list.filter { it.gender == "male" }
                        BotGender.FEMALE -> list.filter { it.gender == "female" }
                        BotGender.NON_BINARY -> list.filter { it.gender == "non-binary" }
                    }
                }
            }.onFailure {
                // A failure clears the list instead of keeping the previous one.
                _voiceList.value = emptyList()
            }
            // Cleared on both success and failure.
            _isLoadingVoices.value = false
        }
    }


    /**
     * 显示语音反馈弹窗
     */
    fun showVoiceFeedbackPopup() {
        _showVoiceFeedbackPopup.value = true

        // 启动新的 5 秒定时任务
        voiceFeedbackJob = viewModelScope.launch {
            delay(5.seconds)
            hideVoiceFeedbackPopup()
        }
    }

    /**
     * 隐藏语音反馈弹窗
     */
    fun hideVoiceFeedbackPopup() {
        _showVoiceFeedbackPopup.value = false
        // A manual hide cancels the pending timer so it cannot fire later; when the timer itself
        // calls this, it cancels its own, already finished, coroutine.
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = null
    }

    companion object
}
