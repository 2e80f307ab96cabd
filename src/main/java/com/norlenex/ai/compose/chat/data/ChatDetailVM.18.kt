package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.report.ContentType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Sends report and dislike requests for a chat's messages, content, bot and story, and marks
 * reported messages in the dialogue history.
 */
class ChatDetailVM(
    application: Application,
    private val proxy: ChatListProxy,
    private val reportProxy: ReportProxy,
    dialogHistorySource: DialogHistorySource,
) : AndroidViewModel(application) {
    companion object

    private var storyId: String? = null

    internal val dialogHistorySource = dialogHistorySource
    internal val _toastMessage = MutableStateFlow(EmitTriggerWithParam<StringResourceParam?>(null))

    /**
     * `reportContent`, `reportBot` and `reportStory` read this, so it must be set before they run
     * or they throw.
     */
    lateinit var botId: String
        private set

    /**
     * The upstream stays active for 10000 ms, i.e. 10 s, after the last collector leaves. A null
     * id maps to an empty string.
     */
    val dialogueId: StateFlow<String> =
        _dialogueId.asStateFlow().map { it ?: "" }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(10000),
            ""
        )

    fun reportMessage(
        messageId: String,
        content: String,
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        check: Boolean,
        reportType: ReportType,
        changeStatus: Boolean = true,
        callback: ApiCallback<Unit>,
    ) {
        // 先判断递增id是否为服务器id
        if (!isServerMessageId(messageId)) {
            // A message without a server id shows this toast and returns early: no report, no
            // dislike and no report-status change.
            _toastMessage.value = EmitTriggerWithParam(
                StringResourceParam.ValueString(
                    "Error dislike message, please reenter dialog"
                )
            )
            return
        }

        // The dialogue id is read before launching, so the report carries the id current at call
        // time. It is an empty string while `_dialogueId` is null.
        val currentDialogueId = dialogueId.value
        viewModelScope.launch {
            runCatching {
                reportProxy.reportMessage(
                    reportReason,
                    messageId,
                    content,
                    currentDialogueId,
                    reportTagIdList,
                    otherReason,
                    check,
                    charName = getDialogue().value?.charName ?: "",
                )
            }.onSuccess {
                callback.onSuccess(Unit)
            }.onFailure { e ->
                AppLogger.e(tag = "ChatDetailVM", throwable = e) { "Report message failed" }
                callback.onError(e)
            }
        }

        // A dislike is also sent when the report is checked
        if (check) likeContent(
            false,
            null,
            messageId,
            reportType,
            false,
            apiCallback { })

        // This runs right after the launch and does not wait for the report result, so the status
        // is set even if the report later fails.
        if (changeStatus)
            dialogHistorySource.setMessageReportStatus(messageId, false, check)
    }

    fun reportContent(
        reportUrl: String,
        reportReason: String,
        contentType: ContentType,
        languageReportSceneEnums: ReportType,
        reportTagIdList: List<String>,
        otherReason: String,
        check: Boolean,
        messageId: String,
        changeStatus: Boolean = true,
        onSuccess: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        viewModelScope.launch {
            reportProxy.reportContent(
                reportUrl,
                reportReason,
                contentType,
                botId,
                languageReportSceneEnums.scene,
                reportTagIdList,
                otherReason,
                check,
                messageId,
                charName = getDialogue().value?.charName,
                callback = object : ApiCallback<Boolean> {
                    override fun onError(error: Throwable?) {
                        // A null error becomes a new Throwable, so the `onError` lambda always
                        // receives a non-null value.
                        onError(error ?: Throwable("Report content failed"))
                    }

                    override fun onSuccess(data: Boolean?) {
                        onSuccess()
                    }
                }
            )

            // A dislike is also sent when the report is checked
            if (check) {
                // This runs in the same coroutine after `reportContent` returns, whether the
                // callback later reports success or error.
                likeContent(false, reportUrl, messageId, languageReportSceneEnums, false, apiCallback { })
            }

            if (changeStatus) {
                dialogHistorySource.setMessageReportStatus(messageId, false, check)
            }
        }
    }

    fun reportBot(
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        deleteCharacter: Boolean,
        callback: ApiCallback<Boolean>,
    ) {
        viewModelScope.launch {
            reportProxy.reportBot(
                botId,
                dialogueId.value,
                deleteCharacter,
                reportReason,
                reportTagIdList,
                otherReason,
                getDialogue().value?.avatar,
                getDialogue().value?.charName ?: "",
                callback
            )
        }
    }

    fun reportStory(
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        callback: ApiCallback<Boolean>,
    ) {
        // Without a story id nothing is sent and the callback is never called.
        val storyIdNN = storyId ?: return
        viewModelScope.launch {
            reportProxy.reportStory(
                storyIdNN,
                botId,
                getDialogue().value?.charName ?: "",
                reportReason,
                reportTagIdList,
                otherReason,
                callback
            )
        }
    }

}
