package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.model.VoiceChatPhase
import com.norlenex.ai.compose.chat.data.model.VoiceChatState
import com.norlenex.ai.compose.chat.data.model.VoiceChatStatus
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.model.voice.VoiceRequest
import com.norlenex.ai.user.export.UserGateway
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model of the voice call screen (the class was missing; written from VoiceChatContainer,
 * VoiceChatScreen and its viewModel entry in ViewModelModule, which passes the dialogue id, bot
 * id, bot avatar, bot name and greeting url in that order; avatar and name may be null).
 *
 * The call waits, plays the bot's greeting, then chats: while listening, the platform's speech
 * recognizer takes what the user says (the chat has asked for RECORD_AUDIO before the call); the
 * text goes to POST /v1/chat/voice (thinking), whose audio answer is written to a file and played
 * by the screen's player (speaking). The player reports its playback state, and the end of the
 * greeting or of a reply hands the turn back to the user. The call time counts up once per second
 * while the call is open. The voice session itself is closed by ChatDetailVM.cleanupVoiceChat when
 * the call screen finishes.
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
    private var listeningJob: Job? = null
    private var turnJob: Job? = null
    private var recognizer: SpeechRecognizer? = null
    private var lastAudioFile: File? = null

    private val recognitionListener = object : RecognitionListener {
        override fun onResults(results: Bundle?) {
            if (!_state.value.isUserTurn()) return
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            if (text.isNullOrBlank()) listen() else sendTurn(text)
        }

        override fun onError(error: Int) {
            if (!_state.value.isUserTurn()) return
            // Silence or words that were not understood: the user keeps the turn.
            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                listen()
            } else {
                _state.update { it.copy(error = "Speech recognition error $error") }
                listen()
            }
        }

        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    fun initialize() {
        _state.value = VoiceChatState(
            phase = VoiceChatPhase.AWAITING_RESPONSE,
            isLoading = true,
            isVolumeLow = isVolumeLow(),
            botAvatar = botAvatar,
            botName = botName,
            greetingUrl = voiceGreeting.ifEmpty { null },
        )
        callTimerJob?.cancel()
        listeningJob?.cancel()
        // The recognizer listens whenever the turn is the user's, and stops when it is not.
        listeningJob = viewModelScope.launch {
            state.map { it.isUserTurn() }
                .distinctUntilChanged()
                .collect { if (it) listen() else recognizer?.cancel() }
        }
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

    private fun VoiceChatState.isUserTurn() = phase == VoiceChatPhase.CHATTING && status == VoiceChatStatus.LISTENING

    // Read as ASMRScreen reads it: only a music-stream volume of zero counts as low.
    private fun isVolumeLow() =
        (getApplication<Application>().getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC) == 0

    private fun listen() {
        val current = recognizer ?: SpeechRecognizer.createSpeechRecognizer(getApplication()).also {
            it.setRecognitionListener(recognitionListener)
            recognizer = it
        }
        current.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        )
    }

    /**
     * One turn of the call: the user's words go to the server, and its spoken answer is written to
     * a file that the screen's player plays. A failed turn gives the turn back to the user.
     */
    private fun sendTurn(textMsg: String) {
        _state.update { it.copy(status = VoiceChatStatus.THINKING, isLoading = true, error = null) }
        turnJob = viewModelScope.launch {
            val traceId = UUID.randomUUID().toString()
            val request = VoiceRequest(dialogueId, fromVoice = true, textMsg = textMsg, traceId = traceId, token = userGateway.token)
            try {
                val file = File(getApplication<Application>().cacheDir, "voice_call_$traceId.wav")
                withContext(Dispatchers.IO) {
                    ApiService.getInstance().voiceChat(request).use { body ->
                        file.outputStream().use { body.byteStream().copyTo(it) }
                    }
                }
                lastAudioFile?.delete()
                lastAudioFile = file
                _state.update {
                    it.copy(status = VoiceChatStatus.SPEAKING, isLoading = false, audioFilePath = file.absolutePath, isVolumeLow = isVolumeLow())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e("VoiceChatVM") { "Voice turn failed: $e" }
                _state.update { it.copy(status = VoiceChatStatus.LISTENING, isLoading = false, error = e.message ?: e.toString()) }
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
                // The played answer is dropped, so the screen does not play it again on the turn change.
                it.status == VoiceChatStatus.SPEAKING -> it.copy(status = VoiceChatStatus.LISTENING, audioFilePath = null)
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
        listeningJob?.cancel()
        listeningJob = null
        turnJob?.cancel()
        turnJob = null
        recognizer?.destroy()
        recognizer = null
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
