package com.norlenex.ai.compose.bot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateBotViewModel(
    private val reportProxy: ReportProxy,
    private val tracker: Tracker,
    private val imageManager: StatefulSnapshotManager<BasicBotInfo, ImageInfoModel>
) : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    internal val _generatedImageBatches = MutableStateFlow<List<GeneratedImageBatch>>(emptyList())

    private val _creatingBotId = MutableStateFlow<String?>(null)

    // 保存点赞和点踩的状态
    private val _reportStatusMap = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    /**
     * Like/dislike action.
     * @param bno Batch number
     * @param changeStatus Whether to update the local status.
     */
    fun likeContent(contentUrl: String, bno: String?, action: Boolean, changeStatus: Boolean = false) {
        viewModelScope.launch {
            // Failures are only logged and never rethrown, so the caller cannot tell that the like
            // failed.
            runCatching {
                reportProxy.likeContent(
                    action,
                    _creatingBotId.value ?: "",
                    contentUrl = contentUrl,
                    bno = bno,
                    scene = ReportType.CreateBotImage.scene,
                    callback = apiCallback { }
                )
            }.onFailure { e ->
                AppLogger.e("CreateBotVM", e) { "Like content failed" }
            }
        }
        // A like is also sent as a report
        if (action) {
            // A like is also sent as a report. This runs before the launched like request, so
            // neither waits for the other, and the report goes out even if the like fails.
            reportContent(contentUrl, "", emptyList(), "", bno, false, false)
        }
        if (changeStatus) {
            // The local status changes at once, whatever the server answers. A dislike here passes
            // false for both flags, so its entry is removed rather than stored as false.
            setMessageReportStatus(contentUrl, action, false)
        }
    }

    // ==================== 私有辅助函数 ====================

    private fun setMessageReportStatus(messageId: String, isLiked: Boolean, isDisliked: Boolean) {
        // true means liked, false means disliked, and a missing key means neither. If both flags
        // are set, the like wins.
        _reportStatusMap.update { map ->
            if (isLiked) {
                map + (messageId to true)
            } else if (isDisliked) {
                map + (messageId to false)
            } else {
                map - messageId
            }
        }
    }

    /**
     * 标记图片已被举报
     */
    fun markImageAsReported(imageUrls: List<String>) {
        val updatedBatches = _generatedImageBatches.value.map { batch ->
            batch.copy(
                images = batch.images.map { image ->
                    if (image.url in imageUrls) {
                        image.copy(isReported = true)
                    } else {
                        image
                    }
                }
            )
        }
        val info = imageManager.getValue()
        // With no current image, the null URL matches nothing, so the selection is kept.
        if (info?.imageUrl in imageUrls) {
            imageManager.setValue(null)
        }
        _generatedImageBatches.value = updatedBatches
    }
    fun trackClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateClick, params = getTrackerParams())
        }
    }
    fun trackGenderClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateGenderClick, params = getTrackerParams())
        }
    }
    fun trackAgeClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateAgeClick, params = getTrackerParams())
        }
    }
    fun trackAppearanceClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateAppearanceClick, params = getTrackerParams())
        }
    }
    fun trackAvatarPickClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateAvatarpickClick, params = getTrackerParams())
        }
    }
    fun trackPersonaClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreatePersonaClick, params = getTrackerParams())
        }
    }
}
