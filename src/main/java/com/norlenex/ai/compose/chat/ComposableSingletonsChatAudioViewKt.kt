/*
 * Renders fixed sample chat audio items through ChatAudioView, held as two composable lambdas in
 * one object. Each item is built inline from ItemChatHistoryModel.Audio with example URLs and a
 * no-op onAudioClick, so nothing is fetched or played. No state is shared between the lambdas, and
 * they can be invoked in any order.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.resources.R

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

/**
 * kotlin.time.Clock requires opt-in, and marking the object with the ExperimentalTime marker
 * passes that opt-in requirement on to every caller instead of absorbing it here.
 */
@ExperimentalTime
object ComposableSingletonsChatAudioViewKt {
    
    /**
     * Each createAt comes from Clock.System.now() inside the composable body, so the timestamps
     * are read again on every composition rather than fixed once.
     */
    internal val chatAudioSamples: @Composable () -> Unit =
        @Composable {
            // Three variants are stacked with equal 16dp spacing: a human item with first = true,
            // a bot item with last = true, and a bot item whose empty url, zero duration and
            // generateError = true cover the failed or unfinished case.
            Column(
                modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                horizontalAlignment = Alignment.Start
            ) {
                // User audio
                ChatAudioView(
                    audio = ItemChatHistoryModel.Audio(
                        id = "audio_1",
                        type = SpeakerType.HUMAN,
                        createAt = Clock.System.now(),
                        text = "This is a user audio message",
                        url = "https://example.com/audio1.mp3",
                        duration = 30
                    ),
                    first = true,
                    audioPlayingId = null,
                    last = false,
                    onAudioClick = { _, _ -> }
                )
                
                // Bot audio
                val botAudioId = "audio_2"
                // audioPlayingId is set to this item's own id, while the other two pass null, so
                // only this row receives a matching playing id.
                ChatAudioView(
                    audio = ItemChatHistoryModel.Audio(
                        id = botAudioId,
                        type = SpeakerType.BOT,
                        createAt = Clock.System.now(),
                        text = "This is a bot audio message",
                        url = "https://example.com/audio2.mp3",
                        duration = 45
                    ),
                    first = false,
                    last = true,
                    audioPlayingId = botAudioId,
                    onAudioClick = { _, _ -> }
                )
                
                // Generating state
                ChatAudioView(
                    audio = ItemChatHistoryModel.Audio(
                        id = "audio_3",
                        type = SpeakerType.BOT,
                        createAt = Clock.System.now(),
                        text = "正在生成音频...",
                        url = "",
                        duration = 0,
                        generateError = true
                    ),
                    first = false,
                    audioPlayingId = null,
                    last = false,
                    onAudioClick = { _, _ -> }
                )
            }
        }
    
    /**
     * Duration, last and generateError are left out here, so the default values declared by Audio
     * and ChatAudioView apply.
     */
    internal val chatAudioPreview: @Composable () -> Unit =
        @Composable {
            // As with the bot sample above, audioPlayingId matches the item's id.
            ChatAudioView(
                audio = ItemChatHistoryModel.Audio(
                    id = "preview_audio_2",
                    type = SpeakerType.HUMAN,
                    createAt = Clock.System.now(),
                    text = "Audio message",
                    url = "https://example.com/audio.mp3"
                ),
                first = true,
                audioPlayingId = "preview_audio_2",
                onAudioClick = { _, _ -> }
            )
        }
}
