package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.gallery.UnlockSelfieRequest
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.track.export.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    fun likeContent(
        action: Boolean,
        contentUrl: String?,
        messageId: String,
        reportType: ReportType,
        changeStatus: Boolean,
        callback: ApiCallback<Boolean>
    ) {
        //如果是本地，提示不可点赞
        if (!isServerMessageId(messageId)) {
            // Locally created message ids are refused before any request or status change.
            _toastMessage.value = EmitTriggerWithParam(
                StringResourceParam.ValueString("Error like message, please reenter dialog")
            )
            return
        }
        //点赞
        viewModelScope.launch {
            // Exceptions thrown by the like call are only logged here.
            runCatching {
                reportProxy.likeContent(
                    action = action,
                    botId = botId,
                    dialogId = dialogueId.value,
                    contentUrl = contentUrl,
                    messageId = messageId,
                    callback = callback,
                    scene = reportType.scene
                )
            }.onFailure {
                AppLogger.e { "Like content error: $it" }
            }
        }
        // Only a like (action true) also files a report; an unlike sends just the like request.
        if (action) {
            when (reportType){
                ReportType.ChatContent -> {
                    // changeStatus is false here, so this report leaves local status alone; step
                    // 93 handles it.
                    reportMessage(
                        messageId = messageId,
                        content = "",
                        reportReason = "",
                        reportTagIdList = listOf(),
                        otherReason = null,
                        check = false,
                        reportType = reportType,
                        changeStatus = false,
                        callback = apiCallback { }
                    )
                }
                else -> {
                    // Non-chat reports need a URL; a null contentUrl skips the report without any
                    // message.
                    contentUrl?.let {
                        reportContent(
                            contentUrl = contentUrl,
                            content = "",
                            contentType = if (reportType == ReportType.ChatVideoImage) {
                                ContentType.Video
                            } else {
                                ContentType.Image
                            },
                            reportType = reportType,
                            tagIds = listOf(),
                            otherReason = null,
                            check = false,
                            messageId = messageId,
                            changeStatus = false,
                        )
                    }
                }
            }
        }
        //直接更新状态
        if (changeStatus){
            // When changeStatus is set, the local report status changes at once, without waiting
            // for the launched like request, so it stays changed even if that request fails.
            dialogHistorySource.setMessageReportStatus(messageId, action, false)
        }
    }

    fun isMessageReported(messageId: String): Boolean? {
        return dialogHistorySource.isMessageReported(messageId)
    }

    fun refreshBotUnlockStatus(): Job {
        return viewModelScope.launch {
            // Without a bot id there is nothing to check; the returned Job still completes
            // normally.
            if (botId.isEmpty()) return@launch
            dialogSource.checkBotImageUnlockStatus(botId)
        }
    }


    fun trackUnlockGalleryPopupView() {
        trackUnlockGalleryPopupEvent(Event.UnlockGalleryPopupView)
    }


    private fun trackUnlockGalleryPopupEvent(event: Event) {
        viewModelScope.launch {
            tracker.track(
                event,
                extra = mapOf(
                    "bot_id" to botId,
                    "coins_expend" to photoUnlockCoin.value,
                )
            )
        }
    }

    fun unlockSelfie(callback: ApiCallback<Unit>) {
        // The click is tracked before the request; success is tracked only after it returns.
        trackUnlockGalleryPopupEvent(Event.UnlockGalleryPopupClick)
        viewModelScope.launch {
            // The !! turns null response data into a failure, so onError receives it.
            runCatching {
                ApiService.getInstance()
                    .unlockSelfie(
                        UnlockSelfieRequest(botId, dialogId = dialogueId.value)
                    )
                    .getDataAssertNoErrors()!!
            }.onSuccess { response ->
                trackUnlockGalleryPopupEvent(Event.UnlockGalleryPopupSuccess)
                //更新本地状态（已经解锁）
                dialogSource.updateBotUnlockImageStatus(true)
                //更新金币
                updateCoin()
                response.addIntimacyScoreDTO?.let(::handleIntimacy)

                // The caller is notified only after unlock status, coins and intimacy are updated.
                callback.onSuccess(Unit)
            }.onFailure {
                AppLogger.e("ChatDetailVM", it) { "Unlock selfie failed" }
                callback.onError(it)
            }
        }
    }

    fun unlockSingleImg(
        messageId: String,
        isMomentImage: Boolean,
        copyVariantId: String,
        callback: ApiCallback<Unit>,
        trackMomentEvent: Boolean = true,
    ) {
        viewModelScope.launch {
            unlockSingleImgSuspend(
                isMomentImage = isMomentImage,
                trackMomentEvent = trackMomentEvent,
                chatDetailVM = this@ChatDetailVM,
                messageId = messageId,
                copyVariantId = copyVariantId,
                callback = callback
            )
        }
    }


    companion object
}
