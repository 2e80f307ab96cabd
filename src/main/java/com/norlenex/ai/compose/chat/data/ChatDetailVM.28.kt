package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.coerceIn
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.VoiceFeedbackType
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.voice.VoiceFeedbackRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class ChatDetailVM(application: Application, private val dialogHistorySource: DialogHistorySource) :
    AndroidViewModel(application) {

    private val _inputText = MutableStateFlow(TextFieldValue(""))
    private val _lastEditRecommendText = MutableStateFlow<String?>(null)

    private var botId: String? = null

    private val showVoiceFeedbackPopup: StateFlow<Boolean> = dialogHistorySource.voiceFeedbackPopup
    private var voiceFeedbackJob: Job? = null

    fun submitVoiceFeedback(
        feedbackType: VoiceFeedbackType,
        reportReason: String = "",
        reportTagIdList: List<String> = emptyList(),
        otherReason: String? = null,
        callback: ApiCallback<Unit> = apiCallback { }
    ) {
        // A hide timer starts here only if none is pending; an already running timer keeps its own
        // delay.
        resumeVoiceFeedbackTimer(1.seconds)
        viewModelScope.launch {
            val lastHintId = findLastVoiceHintId()
            if (lastHintId == null) {
                AppLogger.w("ChatDetailVM") { "No VoiceHint found for voice feedback" }
                callback.onError(Exception("No VoiceHint found"))
                return@launch
            }
            runCatching {
                // Every type other than LIKE is sent as DISLIKE.
                val userVerdict = if (feedbackType == VoiceFeedbackType.LIKE) "LIKE" else "DISLIKE"
                val request = VoiceFeedbackRequest(
                    getBotId(),
                    lastHintId,
                    userVerdict,
                    getDialogue().value?.charName,
                    getDialogueId().value,
                    reportReason,
                    reportTagIdList,
                    otherReason
                )
                ApiService.getInstance().voiceFeedback(request).getDataAssertNoErrors()
            }.onSuccess {
                callback.onSuccess(Unit)
                // The popup is hidden two seconds after either outcome, once the callback has run.
                delay(2.seconds)
                hideVoiceFeedbackPopup()
            }.onFailure {
                AppLogger.e("ChatDetailVM") { "Submit voice feedback failed: $it" }
                callback.onError(it)
                delay(2.seconds)
                hideVoiceFeedbackPopup()
            }
        }
    }

    fun cancelVoiceFeedbackJob() {
        // Clearing the reference lets the next resumeVoiceFeedbackTimer call start a fresh timer.
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = null
    }

    fun resumeVoiceFeedbackTimer(duration: Duration = 6.seconds, cancelExisting: Boolean = false) {
        // A pending timer is kept unless cancelExisting is true, so repeated calls never extend or
        // shorten it.
        if (voiceFeedbackJob != null && !cancelExisting) return
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = viewModelScope.launch {
            delay(duration)
            hideVoiceFeedbackPopup()
        }
    }

    /**
     * Takes the first VoiceHint in the records order; null when the records hold none.
     */
    private fun findLastVoiceHintId(): String? {
        return dialogHistorySource.records.value
            .filterIsInstance<ItemChatHistoryModel.VoiceHint>()
            .firstOrNull()
            ?.remoteId
    }

    /**
     * The caller is suspended about two seconds, and the history refresh is requested before the
     * popup is shown.
     */
    suspend fun onVoiceChatClosed() {
        delay(1.seconds)
        pendingRefreshHistoryList()
        delay(1.seconds)
        showVoiceFeedbackPopup()
    }

    val inputText: StateFlow<TextFieldValue> = _inputText.asStateFlow()

    fun updateInputText(text: TextFieldValue) {
        AppLogger.i { "Update input text: $text" }
        // A 3005-character paste with the cursor at 3005 becomes 3000 characters with the cursor
        // at 3000.
        val capped = TextFieldValue(
            text = text.text.take(3000),
            selection = text.selection.coerceIn(0, 3000),
            composition = text.composition?.coerceIn(0, 3000)
        )
        _inputText.value = capped
        saveCachedInputText(capped.text)
    }

    fun updateLastEditRecommendText(text: String?) {
        // Null gives an empty input, while the recommend text keeps the uncut value, including
        // null.
        val cut = text?.take(3000) ?: ""
        _lastEditRecommendText.value = text
        _inputText.value = TextFieldValue(
            text = cut,
            selection = TextRange(cut.length)
        )
    }

    fun clearInputText() {
        _inputText.value = TextFieldValue("")
        _lastEditRecommendText.value = null
        clearCachedInputText()
    }

    private fun loadCachedInputText() {
        viewModelScope.launch {
            val cached = getCachedInputText()
            // An empty cache leaves the current input unchanged.
            if (cached.isNotEmpty()) {
                _inputText.value = TextFieldValue(cached)
            }
        }
    }

    fun sendCurrentInputText(isGenerated: Boolean = false) {
        // Whitespace-only input is not sent, and the input is not cleared here.
        val text = _inputText.value.text.trim()
        if (text.isNotEmpty()) {
            sendMessage(text, isGenerated, false, !isGenerated)
        }
    }

    fun addAsterisk() {
        val current = _inputText.value
        val text = current.text
        if (text.length >= 3000) return
        // The insertion goes at the selection end, so any selected text stays in place. For "abc"
        // with the cursor at 2, the result is "ab**c" with the cursor at 3.
        val cursor = current.selection.end
        val newText = text.take(cursor) + "**" + text.drop(cursor)
        // Cursor lands between the two inserted asterisks
        val newCursor = cursor + 1
        _inputText.value = TextFieldValue(
            text = newText,
            selection = TextRange(newCursor)
        )
    }

    companion object
}
