package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.model.VoiceChatPhase
import com.norlenex.ai.compose.chat.data.model.VoiceChatState
import com.norlenex.ai.compose.chat.data.model.VoiceChatStatus
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * View model of the voice call screen (the class was missing; written from VoiceChatContainer,
 * VoiceChatScreen and its viewModel entry in ViewModelModule, which passes the dialogue id, bot
 * id, bot avatar, bot name and greeting url in that order; avatar and name may be null).
 *
 * The call waits, plays the bot's greeting, then chats: the screen's player reports its playback
 * state, and the end of the greeting or of a reply hands the turn back to the user. The call time
 * counts up once per second while the call is open. The voice session itself is closed by
 * ChatDetailVM.cleanupVoiceChat when the call screen finishes.
 */
class VoiceChatVM(
    application: Application,
    private val dialogueId: String,
    private val botId: String,
    private val botAvatar: String?,
    private val botName: String?,
    private val voiceGreeting: String,
    private val userGateway: UserGateway,
) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(VoiceChatState())
    val state: StateFlow<VoiceChatState> = _state.asStateFlow()

    private var callTimerJob: Job? = null

    fun initialize() {
        _state.value = VoiceChatState(
            phase = VoiceChatPhase.AWAITING_RESPONSE,
            isLoading = true,
            botAvatar = botAvatar,
            botName = botName,
            greetingUrl = voiceGreeting.ifEmpty { null },
        )
        callTimerJob?.cancel()
        callTimerJob = viewModelScope.launch {
            // Without a greeting the call goes straight to the user's turn.
            _state.update {
                if (it.greetingUrl != null) {
                    it.copy(phase = VoiceChatPhase.GREETING, status = VoiceChatStatus.SPEAKING, isLoading = false)
                } else {
                    it.copy(phase = VoiceChatPhase.CHATTING, status = VoiceChatStatus.LISTENING, isLoading = false)
                }
            }
            while (isActive) {
                delay(CALL_TICK_MS)
                _state.update { it.copy(callDuration = it.callDuration + CALL_TICK_MS) }
            }
        }
    }

    /**
     * Playback state of the screen's player (media3 Player.STATE_*). The end of the greeting or of
     * a reply gives the turn back to the user.
     */
    fun onUpdatePlayerState(playbackState: Int) {
        if (playbackState != PLAYER_STATE_ENDED) return
        _state.update {
            when {
                it.phase == VoiceChatPhase.GREETING ->
                    it.copy(phase = VoiceChatPhase.CHATTING, status = VoiceChatStatus.LISTENING)
                it.status == VoiceChatStatus.SPEAKING -> it.copy(status = VoiceChatStatus.LISTENING)
                else -> it
            }
        }
    }

    fun interruptSpeaking() {
        _state.update {
            if (it.status == VoiceChatStatus.SPEAKING) {
                it.copy(phase = VoiceChatPhase.CHATTING, status = VoiceChatStatus.LISTENING, audioFilePath = null)
            } else {
                it
            }
        }
    }

    fun cleanup() {
        callTimerJob?.cancel()
        callTimerJob = null
    }

    fun resetState() {
        cleanup()
        _state.value = VoiceChatState()
    }

    override fun onCleared() {
        cleanup()
        super.onCleared()
    }

    private companion object {
        const val CALL_TICK_MS = 1000L

        // androidx.media3.common.Player.STATE_ENDED
        const val PLAYER_STATE_ENDED = 4
    }
}
