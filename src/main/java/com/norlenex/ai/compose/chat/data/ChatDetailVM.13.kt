package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.CandidateStatus
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleEvent
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.user.export.UserGateway
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ChatDetailVM(
    application: Application
) : AndroidViewModel(application) {

    private lateinit var regenerateBattleRepo: RegenerateBattleRepository

    private val _toastMessage = MutableStateFlow(EmitTriggerWithParam<StringResourceParam>())

    private lateinit var userGateway: UserGateway

    private lateinit var dialogHistorySource: DialogHistorySource

    private lateinit var proxy: ChatListProxy

    private lateinit var dialogueId: StateFlow<String>

    private val _isSendingMessage = MutableStateFlow(false)

    private val _waitingResponse = MutableStateFlow(false)

    private val _editingMessageSubId = MutableStateFlow<String?>(null)

    private val _momentCheckDialogVisible = MutableStateFlow(false)

    private val _generatedMessages = MutableStateFlow<List<GeneratedMessageModel>>(emptyList())

    private var _momentGenerateMessageId: String? = null

    /**
     * Called when a regenerate batch finishes. Only Result entries tagged with this sessionId
     * count, so candidates from earlier batches never affect the tally.
     */
    private fun onBatchSettled(
        lastBotMessage: ItemChatHistoryModel.Text,
        sessionId: String,
        batchSize: Int,
    ) {
        // UI 救援：本地清发送态，不发网络。
        _isSendingMessage.value = false
        _waitingResponse.value = false
        dialogHistorySource.setIsSendingMessage(false)

        // With no local override text, batchResults is empty and successCount is 0, so the batch
        // is reported as Fallback.
        val parentContent = dialogHistorySource.findLocalOverrideText(lastBotMessage.remoteId)
        val batchResults = parentContent?.regenerateHistory
            ?.mapNotNull { it as? RegenerateText.Result }
            ?.filter { it.regenerateSessionId == sessionId }
            .orEmpty()
        val successCount = batchResults.count { it.status == CandidateStatus.Success }
        val context = battleContext(lastBotMessage.remoteId)

        when {
            successCount == 0 -> {
                AppLogger.i(TAG) { "Regenerate batch fallback: $sessionId" }
                regenerateBattleRepo.report(
                    event = RegenerateBattleEvent.Fallback(sessionId, reason = "all_failed"),
                    context = context,
                )
            }

            // Example: batchSize 3 with 2 successes reports Degraded with the one failed
            // sessionBatchIndex. When every candidate succeeds, nothing is reported. Failed
            // entries without a sessionBatchIndex are left out of failedBatchIndexes.
            successCount < batchSize -> {
                AppLogger.i(TAG) { "Regenerate batch degraded: $sessionId success=$successCount/$batchSize" }
                regenerateBattleRepo.report(
                    event = RegenerateBattleEvent.Degraded(
                        sessionId = sessionId,
                        successCount = successCount,
                        failedBatchIndexes = batchResults
                            .filter { it.status != CandidateStatus.Success }
                            .mapNotNull { it.sessionBatchIndex },
                    ),
                    context = context,
                )
            }
        }

        // 清 restyler busy 标志，复原图标和 spinner。
        _generatedMessages.update { list ->
            list.map { it.copy(isOnStyling = false) }
        }

        viewModelScope.launch { getGeneratedMessage() }
        tryRefreshHistoryList()
    }

    /* Start generating the moment image*/
    fun continueGenerateMoment() {
        trackMomentPopupClick()
        dismissMomentCheckDialog()
        trackMomentImageGenerateEvent(true)
        trackMomentPopupShow()

        // If no message id was stored, the guard in generateMomentFromMessage returns and nothing
        // is generated.
        generateMomentFromMessage(_momentGenerateMessageId)
    }

    /* Generate the moment image*/
    fun generateMoment(messageId: String?) {
        // This only tracks the event. Generation starts below whether or not the dialog has been
        // shown.
        viewModelScope.launch {
            val hasShown = userGateway.hasShownMomentDialog()
            if (hasShown) trackMomentImageGenerateEvent(false)
        }
        // If the dialog is not shown yet, the actual generation will be deferred to [continueGenerateMoment]
        generateMomentFromMessage(messageId)
    }

    /**
     * Returns without changes while a send is in progress, or for a null or non-server id. No
     * sending flag is set in that case.
     */
    private fun generateMomentFromMessage(messageId: String?) {
        // TODO dont use _momentGenerateMessageId
        if (_isSendingMessage.value || messageId == null || !messageId.isServerMessageId()) return
        _isSendingMessage.value = true
        dialogHistorySource.setIsSendingMessage(true)
        _editingMessageSubId.value = null

        // Kept so continueGenerateMoment can reuse the same message id after the first-time dialog
        // is confirmed.
        _momentGenerateMessageId = messageId
        // Read before launching so the appended image belongs to the dialog that was current when
        // the request was made.
        val dialogId = dialogueId.value
        val localGeneratedMessageId = UUID.randomUUID().toString()


        viewModelScope.launch {
            val hasShown = userGateway.hasShownMomentDialog()
            // On the first tap only the dialog is shown and no image is appended. Marking the
            // dialog as shown makes the next call through continueGenerateMoment take the append
            // branch.
            if (hasShown) {
                // Append the "moment" generation message
                dialogHistorySource.appendLocalChatHistory(
                    ItemChatHistoryModel.Image(
                        messageId = localGeneratedMessageId,
                        dialogId = dialogId,
                        createdAt = Clock.System.now(),
                        speaker = SpeakerType.BOT,
                        isLocal = true,
                        isOnGenerating = true,
                        isMomentImage = true,
                        basedOn = messageId,
                    )
                )

                // The delay gives the appended generating placeholder time to appear before
                // scrolling.
                scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
                _isSendingMessage.value = false
                return@launch
            } else {
                // Show the popup if this is the first time user tap on the button
                _momentCheckDialogVisible.value = true
                _isSendingMessage.value = false
                userGateway.setShownMomentDialog(true)
            }
        }
    }

    fun editMessage(
        messageId: String,
        subMessageId: String,
        editedContent: String,
        originalMessage: ItemChatHistoryModel.Text,
        deleteImage: Boolean = false,
    ) {
        // Non-server sub-message ids cannot be edited remotely, so the user is told to reenter the
        // dialog instead of a request being sent.
        if (!subMessageId.isServerMessageId()) {
            _toastMessage.value =
                EmitTriggerWithParam(StringResourceParam.ValueString("Error editing message, please reenter dialog"))
            return
        }
        viewModelScope.launch {

            val callback = apiCallback<RegenerateText> {
                onSuccess = { model ->
                    // Update local cache so subsequent re-renders see the edited content.
                    dialogHistorySource.updateChatHistory(
                        originalMessage.copy(regenerateHistory = originalMessage.regenerateHistory.map { item ->
                            if (item is RegenerateText.Result && item.remoteId == subMessageId) {
                                item.copy(content = editedContent)
                            } else {
                                item
                            }
                        })
                    )
                    AppLogger.d(TAG) { "Edit message success: $model" }
                }
                onError = {
                    AppLogger.e(TAG, it) { "Edit message failed" }
                    _toastMessage.value =
                        EmitTriggerWithParam(StringResourceParam.ValueString("Error editing message: ${it.message}"))
                }
            }
            proxy.editBotMessage(subMessageId, editedContent, deleteImage, callback)
        }
    }

    companion object {
        private const val TAG = "ChatDetailVM"
    }
}
