/*
 * Renders ChatVoiceHintView with one fixed VoiceHint from a human speaker, timestamped with the
 * current system time each time the lambda is composed.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Clock

internal val voiceHintLambda: @Composable () -> Unit =  {
    ChatVoiceHintView(
        chatModel = ItemChatHistoryModel.VoiceHint("voice_hint_1",
            speakerId = "dialog_1",
            createdAt = Clock.System.now(),
            speakerType = SpeakerType.HUMAN,
            content = "Voice Call"
        )
    )
}
