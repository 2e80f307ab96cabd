package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.i18n.getTextValue
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.voice.VoiceSessionRequest
import com.norlenex.ai.network.model.voice.VoiceSessionType
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class ChatDetailVM(app: Application) : AndroidViewModel(app) {
    companion object

    private val tracker: Tracker = provideTracker()
    private val userGateway: UserGateway = provideUserGateway()
    private val i18nGateway: I18NGateway = provideI18NGateway()

    /**
     * Either id may be null when missing from saved state; botId is sent as-is in the session
     * request.
     */
    private var botId: String? = savedStateHandle["bot_id"]
    private var storyId: String? = savedStateHandle["story_id"]
    private var currentPageName: String? = null
    private var isOnboardingMode: Boolean = false
    private val _onboardingLevelUpEvent = MutableStateFlow(false)

    private val dialogueId = chatModel.getDialogId()

    private val intimacyConfig = config.map { it.intimacyConfig }
        .stateInDefault(viewModelScope, IntimacyConfig())
    private val _intimacyFreeze = MutableStateFlow(false)
    private val _currentIntimacyScore = MutableStateFlow(0)
    private val _toastMessage = MutableStateFlow<EmitTriggerWithParam<StringResourceParam>>(initialValue = EmitTriggerWithParam())
    private val _intimacyEvent = MutableStateFlow(initialValue = EmitTriggerWithParam<IntimacyEvent>())
    internal fun handleIntimacy(nis: NetworkAddIntimacyScore?) {
        // A null payload leaves the score, the freeze state and the toast unchanged.
        if (nis == null) {
            return
        }

        // 处理亲密度增长和升级
        processIntimacyIncrease(
            networkData = nis,
            currentScore = _currentIntimacyScore.value,
            config = intimacyConfig.value,
            intimacyEvent = _intimacyEvent,
            onScoreUpdate = { newScore -> _currentIntimacyScore.value = newScore },
            onLevelUp = { newLevel ->
                if (isOnboardingMode) {
                    // 引导模式：设置状态触发升级弹窗
                    _onboardingLevelUpEvent.value = true
                } else {
                    // Outside onboarding the level-up handler runs in viewModelScope; in
                    // onboarding only the flag is set, and nothing here resets it to false.
                    viewModelScope.launch {
                        handleIntimacyLevelUp(userGateway)
                    }
                }
            },
            coroutineScope = viewModelScope,
            getText = { key -> i18nGateway.getTextValue(key, key) }
        )

        // 处理冻结状态变化和取消冻结成功提示
        _intimacyFreeze.update { previousFreezeState ->
            val currentFreezeState = nis.freeze

            // 如果之前是冻结状态，现在取消了冻结，显示成功提示
            if (!currentFreezeState && previousFreezeState) {
                // Fires only on a frozen-to-unfrozen change; a first reply that is already
                // unfrozen shows nothing, and staying frozen shows nothing.
                _toastMessage.value = EmitTriggerWithParam(
                    StringResourceParam.IdString(R.string.intimacy_unfreeze_success_toast)
                )
            }
            // The returned value becomes the stored freeze state, so the next reply is compared
            // against this one.
            currentFreezeState
        }
    }

    suspend fun cleanupVoiceChat() {
        // Any thrown error, including a failed request, is only logged, so callers never see an
        // exception from here.
        runCatching {
            val request = VoiceSessionRequest(
                botId = botId,
                dialogueId = dialogueId.value,
                voiceSessionType = VoiceSessionType.NORMAL_END
            )
            AppLogger.i("VoiceChatVM") { "Voice chat ended successfully" }
            ApiService.instance.voiceSession(request).getDataAssertNoErrors()
        }.onSuccess {
            // Ending a voice session can also award intimacy, so its DTO goes through the same
            // path as chat replies; a null body or null DTO is skipped.
            it?.addIntimacyScoreDTO?.let { dto -> handleIntimacy(dto) }
        }.onFailure { exception ->
            AppLogger.e("VoiceChatVM") { "Failed to end voice chat: $exception" }
        }
    }

    /**
     * 检查VIP状态是否不匹配
     */
    fun queryAndSaveUserInfoIfVipNotMatch(): Job = viewModelScope.launch {
        userGateway.queryAndSaveUserInfoIfInfoNotMatch()
    }

    fun changeCurrentName(currentName: String) {
        currentPageName = currentName
    }

    fun restoreCurrentName() {
        // A null or empty storyId counts as plain chat.
        currentPageName = if (storyId.isNullOrEmpty()) {
            "pages/chat/index"
        } else {
            "pages/chat/story/index"
        }
    }

    fun launchImage2Video(messageId: String, mediaId: String?, callback: ApiCallback<NetworkUnlockVideoModel>) {
        viewModelScope.launch {
            image2Video(messageId, mediaId, callback)
        }
    }

    fun launchVoiceChatCleanup(needShowFeedback: Boolean) {
        viewModelScope.launch {
            // Runs on Dispatchers.IO; the launch is cancelled if the view model is cleared first.
            withContext(Dispatchers.IO) {
                cleanupVoiceChatFeedback(needShowFeedback)
            }
        }
    }

    fun trackRebuildShow() {
        // Every tracking call below returns early in onboarding mode, so onboarding sessions send
        // no events.
        if (isOnboardingMode) return
        tracker.track(Event.RebuildShow)
    }

    fun trackRebuildClick() {
        if (isOnboardingMode) return
        tracker.track(Event.RebuildClick)
    }

    fun trackMemoryView() {
        if (isOnboardingMode) return
        // Launched in viewModelScope, so the event is lost if the view model is cleared before it
        // runs.
        viewModelScope.launch {
            tracker.track(
                event = Event.MemoryPopupView,
                props = mapOf(
                    "pro_state" to if (userGateway.isVip()) "1" else "0",
                    "bot_id" to getBotId()
                )
            )
        }
    }

    fun trackMemoryClick() {
        if (isOnboardingMode) return
        tracker.track(Event.MemoryPopupClick, mapOf("bot_id" to botId))
    }

    fun trackIntimacyPageView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                event = Event.IntimacyPageView,
                props = getTrackMap(
                    "freeze_status" to if (getIntimacyFreeze().value) 1 else 0,
                )
            )
        }
    }
}
