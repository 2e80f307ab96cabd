package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.repo.AbandonReason
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleEvent
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import java.util.UUID
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {
    private lateinit var _screenshotRoute: MutableStateFlow<ChatDetailRoute?>
    private var storyId: String? = null
    private var chatSessionDialogueId: String? = null
    private var chatEventId: String? = null
    private var chatListenJob: Job? = null
    private var pendingBattleSessionId: String? = null
    private var pendingBattleMessageId: String? = null
    private var shouldRefreshWhenStreamEnd: Boolean = false
    private var chatLimitAdController: ChatLimitAdController? = null
    private var chatLimitAdOwnerKey: String? = null


    private lateinit var userGateway: UserGateway
    private lateinit var appTracker: AppTracker
    private lateinit var from: String
    private var clickId: String? = null
    private var botId: String? = null
    private lateinit var _avatarUrl: MutableStateFlow<String>
    private lateinit var _additionalRolePlayCount: MutableStateFlow<Int>
    private lateinit var _isReachFreeLimit: MutableStateFlow<Boolean>
    private lateinit var _discountGood: MutableStateFlow<NetworkGoodsResponseModel?>
    private lateinit var _needShowFreeLimitCountDown: MutableStateFlow<Boolean>
    private lateinit var dialogHistorySource: DialogHistorySource
    private lateinit var dialogSource: DialogSource
    lateinit var isLoading: StateFlow<Boolean>
        private set
    lateinit var mergedChatHistory: StateFlow<List<ItemChatHistoryModel>>
        private set
    private lateinit var _waitingResponse: MutableStateFlow<Boolean>
    private lateinit var _sentMessage: MutableStateFlow<Boolean>
    private lateinit var tracker: Tracker
    private lateinit var regenerateBattleRepo: RegenerateBattleRepository


    /** Starts one chat session and one listen timer tied to the dialogue id, closing any previous session first. */
    private fun startChatSession(dialogueId: String, botId: String) {
        if (dialogueId.isEmpty() || botId.isEmpty()) return
        // Entering the same dialogue again while its session is open is a no-op, so no second
        // start event or second timer is created.
        if (chatEventId != null && chatSessionDialogueId == dialogueId) return

        val previousId = chatEventId
        // A session still open for another dialogue is reported closed first, so start and close
        // events stay paired.
        if (previousId != null)
            appTracker.fireTrackChatClose(previousId, chatSessionDialogueId.orEmpty(), this.botId)
        chatListenJob?.cancel()

        val eventId = UUID.randomUUID().toString()
        chatEventId = eventId
        chatSessionDialogueId = dialogueId
        // The click id is used once. Only the first chat start after it was set carries it, and
        // any later session starts with null.
        val consumedClickId = clickId
        clickId = null

        viewModelScope.launch {
            appTracker.trackChatStart(
                chatEventId = eventId,
                dialogueId = dialogueId,
                botId = botId,
                from = getFrom(),
                clickId = consumedClickId
            )
        }

        // Each tick reports with the eventId and dialogueId captured at start, so a timer left
        // over from an old session can never report under the new session's id. The first report
        // comes one minute after the start, and reports keep coming until the job is cancelled.
        chatListenJob = viewModelScope.launch {
            while (true) {
                delay(1.minutes)
                appTracker.trackChatListen(
                    chatEventId = eventId,
                    dialogueId = dialogueId,
                    botId = botId
                )
            }
        }
    }


    /** Stops the active chat-session listen timer, clears the session identifiers and reports the close. */
    private fun endChatSession() {
        // With no open session this returns at once, so calling it twice reports only one close.
        val eventId = chatEventId ?: return
        val dialogueId = chatSessionDialogueId.orEmpty()
        val sessionBotId = this.botId

        chatListenJob?.cancel()
        chatListenJob = null
        chatEventId = null
        chatSessionDialogueId = null

        appTracker.fireTrackChatClose(
            chatEventId = eventId,
            dialogueId = dialogueId,
            botId = sessionBotId
        )
    }

    override fun onCleared() {
        // If user navigates away mid battle, emit terminal `Abandoned`.
        val sessionId = pendingBattleSessionId
        // Abandoned is reported only when both battle ids are set. Both are cleared either way, so
        // the report is sent at most once.
        if (sessionId != null) {
            val messageId = pendingBattleMessageId
            if (messageId != null) {
                regenerateBattleRepo.report(
                    RegenerateBattleEvent.Abandoned(sessionId, AbandonReason.ExitSession),
                    battleContext(messageId)
                )
            }
            pendingBattleSessionId = null
            pendingBattleMessageId = null
        }
        endChatSession()
        chatLimitAdController?.close()
        chatLimitAdController = null
        chatLimitAdOwnerKey = null
        super.onCleared()
    }

    private suspend fun loadIsAllowChat(showLegacyLimit: Boolean = true): Boolean {
        val allow = isAllowChat().also {
            // When showLegacyLimit is false, the limit UI is left alone, but the allow result is
            // still returned.
            if (!it && showLegacyLimit) {
                _isReachFreeLimit.value = true
                _needShowFreeLimitCountDown.value = true
                loadSendMessageCountDown()
            }
        }
        return allow
    }

    fun restartDialogue(context: Context) {
        dialogSource.restartDialogue()
        from = "restart"
        dialogHistorySource.restartDialogue()
        dialogHistorySource.setIsSendingMessage(false)
        _sentMessage.value = false
        setEnterDialogue(
            botId,
            storyId = storyId,
            isRestart = true,
            avatarUrl = _avatarUrl.value,
            context = context,
            isRestore = false
        )
    }

    fun pendingRefreshHistoryList() = viewModelScope.launch {
        // While a response is streaming, the refresh is deferred. tryRefreshHistoryList runs it
        // once the stream ends.
        if (_waitingResponse.value) {
            shouldRefreshWhenStreamEnd = true
            return@launch
        }

        dialogHistorySource.smartRefresh()

        shouldRefreshWhenStreamEnd = false
    }

    fun tryRefreshHistoryList() {
        if (shouldRefreshWhenStreamEnd) {
            // The flag is cleared before the launch, so one deferral triggers at most one refresh.
            shouldRefreshWhenStreamEnd = false
            viewModelScope.launch {
                dialogHistorySource.smartRefresh()
            }
        }
    }

    fun loadCoins() {
        viewModelScope.launch {
            userGateway.queryAndSaveCoin()
        }
    }

    fun setShouldRefreshWhenStreamEnd() {
        shouldRefreshWhenStreamEnd = true
    }

    fun addAdditionalRolePlayCount() {
        _additionalRolePlayCount.value += 1
    }

    fun refreshAfterPurchaseSuccess() {
        viewModelScope.launch {
            val isAllow = loadIsAllowChat()
            // The discount offer is dropped only when chat is allowed again after the purchase.
            if (isAllow) {
                _discountGood.value = null
            }
        }
    }

    fun updateScreenshotRoute(route: ChatDetailRoute?) {
        _screenshotRoute.value = route
    }

    companion object
}
