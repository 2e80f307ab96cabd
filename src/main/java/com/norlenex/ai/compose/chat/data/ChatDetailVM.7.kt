package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.chatScreenshotParams
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleEvent
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel
import kotlin.time.Clock
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatDetailVM(
    application: Application,
    val dialogHistorySource: DialogHistorySource,
    val userGateway: UserGateway,
    private val tracker: Tracker,
    val regenerateBattleRepo: RegenerateBattleRepository,
    private val currentPopup: StateFlow<LocalPopupModel?>,
    private val dialogueId: StateFlow<String?>,
    val mergedChatHistory: StateFlow<List<ItemChatHistoryModel>>,
) : AndroidViewModel(application) {

    // ---- 防重复曝光 ----
    private val reportedNsfwBlurViewIds = mutableSetOf<String>()

    private var storyId: String? = null
    private var isOnboardingMode: Boolean = false
    val lastTextMessageIdFlow: StateFlow<String?> = MutableStateFlow(null)
    val toastMessage: StateFlow<EmitTriggerWithParam<StringResourceParam>?> = MutableStateFlow(null)
    private val _coinShortageIaaPrompt =
        MutableStateFlow<EmitTriggerWithParam<ChatCoinShortageIaaAction>?>(null)
    val coinShortageIaaPrompt: StateFlow<EmitTriggerWithParam<ChatCoinShortageIaaAction>?> =
        _coinShortageIaaPrompt.asStateFlow()
    /**
     * Resolved through Koin on first access to iaaRepository, not when the ViewModel is built.
     */
    private val iaaRepositoryDelegate =
        org.koin.java.KoinJavaComponent.inject<com.lorverel.ai.middleware.iaa.IaaRepository>(
            com.lorverel.ai.middleware.iaa.IaaRepository::class.java
        )

    private val iaaRepository: com.lorverel.ai.middleware.iaa.IaaRepository
        get() = iaaRepositoryDelegate.value

    fun clearCoinShortageIaaPrompt() {
        _coinShortageIaaPrompt.value = null
    }

    private var pendingBattleSessionId: String? = null
    private var pendingBattleMessageId: String? = null
    private val _regenerateBatchSize = MutableStateFlow(0)
    val regenerateBatchSize: StateFlow<Int> = _regenerateBatchSize.asStateFlow()
    private fun updateMediaById(
        messageId: String,
        remoteId: String? = null,
        message: String,
        mediaUrl: String,
        isImgUnlock: Boolean?,
        status: Boolean = true, mediaType: ContentType = ContentType.Image,
    ) {
        // A false result means the source could not apply the update in place, so the whole
        // history list is refreshed instead.
        if (!dialogHistorySource.updateMediaById(messageId, remoteId, message, mediaUrl, isImgUnlock, status, mediaType)) {
            pendingRefreshHistoryList()
        }
    }

    private fun battleContext(messageId: String): RegenerateBattleRepository.Context {
        return RegenerateBattleRepository.Context(
            dialogueId = dialogueId.value,
            messageId = messageId,
            botId = botId
        )
    }

    /**
     * Reports only when both pending IDs are set, a local override exists, and its history holds
     * results from the pending session. Any early return leaves the pending IDs in place for a
     * later call.
     */
    private fun reportCandidateAdoptedIfPending() {
        val sessionId = pendingBattleSessionId ?: return
        val messageId = pendingBattleMessageId ?: return
        val text = dialogHistorySource.findLocalOverrideText(messageId) ?: return
        val candidate = text.regenerateHistory
            .filterIsInstance<RegenerateText.Result>()
            .filter { it.regenerateSessionId == sessionId }
        if (candidate.isEmpty()) {
            return
        }
        // The stored selection wins over localIndex. It counts only when that entry is a Result
        // from the pending session; otherwise the first result of that session is reported.
        val selectedIndex = dialogHistorySource.getSelectedRegenerateIndex(messageId) ?: text.localIndex
        val selected = (text.regenerateHistory.getOrNull(selectedIndex) as? RegenerateText.Result)
            ?.takeIf { it.regenerateSessionId == sessionId }
            ?: candidate.first()
        regenerateBattleRepo.report(
            RegenerateBattleEvent.CandidateAdopted(
                regenerateSessionId = sessionId,
                candidateId = selected.remoteId,
                modelId = selected.modelId,
                batchIndex = selected.sessionBatchIndex ?: 0
            ),
            battleContext(messageId)
        )
        // Cleared only after a report, so each session is adopted at most once.
        pendingBattleSessionId = null
        pendingBattleMessageId = null
    }

    /**
     * Only an unread Result that matches the remote ID and has both a session ID and a batch index
     * is updated and reported. Once it is marked read, later calls for it do nothing.
     */
    fun markCandidateExposed(messageId: String, candidateRemoteId: String, exposureDurationMs: Long) {
        var event: RegenerateBattleEvent.CandidateExposed? = null
        dialogHistorySource.updateRegenerateHistory(messageId) { history ->
            history.map { element ->
                if (
                    element is RegenerateText.Result &&
                    element.remoteId == candidateRemoteId &&
                    !element.isRead &&
                    element.regenerateSessionId != null &&
                    element.sessionBatchIndex != null
                ) {
                    // Captured inside the update lambda and sent after it, so the report happens
                    // only when a matching element was found.
                    event = RegenerateBattleEvent.CandidateExposed(
                        regenerateSessionId = element.regenerateSessionId,
                        candidateId = element.remoteId,
                        batchIndex = element.sessionBatchIndex,
                        modelId = element.modelId,
                        exposureDurationMs = exposureDurationMs
                    )
                    element.copy(
                        isRead = true,
                        firstExposedAt = element.firstExposedAt
                            ?: Clock.System.now().toEpochMilliseconds(),
                        exposureDurationMs = element.exposureDurationMs + exposureDurationMs
                    )
                } else {
                    element
                }
            }
        }
        event?.let { regenerateBattleRepo.report(it, battleContext(messageId)) }
    }

    fun onNsfwUnlockRequested(messageId: String) {
        AppLogger.i("ChatDetailVM") { "NSFW unlock click, route to member page, messageId=$messageId" }
        trackNsfwBlurEvent(Event.NsfwBlurClick, messageId)
        onUnlockVip.invoke(MemberEntryType.NSFW_UNLOCK, false, "nsfw_blur")
    }

    /**
     * Tracks a view only once per server message ID for the life of this ViewModel. Empty and
     * non-server IDs are ignored.
     */
    fun onNsfwBlurShown(messageId: String) {
        if (messageId.isEmpty()) {
            return
        }
        if (!messageId.isServerMessageId()) {
            return
        }
        // add returns false when the ID is already in the set.
        if (!reportedNsfwBlurViewIds.add(messageId)) {
            return // 已上报过，跳过
        }
        trackNsfwBlurEvent(Event.NsfwBlurView, messageId)
    }

    private fun trackNsfwBlurEvent(event: Event, messageId: String) {
        viewModelScope.launch {
            val history = mergedChatHistory.value
            // Matches either the remote ID or the local ID. If nothing matches, or the match is
            // not a Text item, the teaser key is sent as an empty string.
            val textMessage = history.firstOrNull {
                it.remoteId == messageId || it.id == messageId
            } as? ItemChatHistoryModel.Text
            val teaserK = textMessage?.nsfwBlurGuideKey ?: ""
            val roleGender = when (dialogue.value?.botGender) {
                BotGender.FEMALE -> "female"
                BotGender.MALE -> "male"
                BotGender.NON_BINARY -> "non"
                // Unknown gender is sent as an empty string.
                null -> ""
            }
            tracker.track(
                event,
                mapOf(
                    "teaser_key" to teaserK,
                    "role_gender" to roleGender,
                    "bot_id" to botId,
                    "message_id" to messageId
                )
            )
        }
    }

    /**
     * A failed or erroring request counts as allowed.
     */
    private suspend fun isAllowChat(): Boolean {
        val res = runCatching { ApiService.getInstance().isAllowSend().getDataAssertNoErrors() }
            .getOrNull()
        val user = userGateway.getUserInfo()
        // Level A users without VIP always get batch size 0. Otherwise the server value is used.
        // If the request failed, the previous batch size is kept.
        if (user?.userLevel == UserLevel.A && !user.isVip) {
            _regenerateBatchSize.value = 0
        } else if (res != null) {
            _regenerateBatchSize.value = res.batchSize
        }
        return res == null || res.allowSend
    }

    private fun uploadImageIsGenerating(
        messageId: String,
        isGen: Boolean = false,
        isWaitingResponse: Boolean = true,
        withContext: Boolean = false
    ) {
        // Clears the generating flag before setting the waiting state. The moment-image flag is
        // only ever set to true here, never cleared.
        dialogHistorySource.uploadLocalIsGen(messageId, isGen)
        dialogHistorySource.updateMediaById(messageId) { current ->
            current.copy(isWaitingResponse = isWaitingResponse)
        }
        if (withContext) dialogHistorySource.setIsGeneratingMomentImage(true)
    }

    var botId: String? = null
        private set

    private val _screenshotRoute = MutableStateFlow<ChatDetailRoute?>(null)

    fun currentScreenshotParams(): ScreenshotTrackParams {
        val route = _screenshotRoute.value
        return chatScreenshotParams(
            route = route,
            isOnboardingMode = isOnboardingMode,
            hasPopup = currentPopup.value != null,
            botId = botId,
            dialogueId = dialogueId.value,
            hasStory = !storyId.isNullOrEmpty(),
            inViewItemKeys = scrollState.layoutInfo.visibleItemsInfo.map { it.key },
            messages = mergedChatHistory.value
        )
    }

    /**
     * Does nothing until it is assigned, so an NSFW unlock click only logs and tracks.
     */
    private var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit = { _, _, _ ->

    }

    private val scrollState = LazyListState()

    companion object
}
