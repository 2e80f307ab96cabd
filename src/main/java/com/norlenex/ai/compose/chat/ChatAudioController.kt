/*
 * Keeps one shared audio player for chat content and passes the child the selected clip id, a
 * toggle callback, a stop callback and the playing flag. Toggling the playing clip pauses it,
 * rewinds it and clears the selection, while toggling any other id loads that URL and plays it, so
 * only one clip is active at a time.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.norlenex.ai.comp.component.video.rememberAudioPlayerState

@Composable
fun ChatAudioController(
    content: @Composable (
        activeAudioId: String?,
        onTogglePlay: (String, String) -> Unit,
        onStop: () -> Unit,
        isAudioPlaying: Boolean
    ) -> Unit
) {
    val context = LocalContext.current
    var activeAudioId by remember { mutableStateOf<String?>(null) }
    val audioSlaveState = rememberAudioPlayerState("")
    val isAudioPlayingState = audioSlaveState.isPlaying

    val onTogglePlay = remember(audioSlaveState, context) {
        { id: String, url: String ->
            if (activeAudioId == id && audioSlaveState.isPlaying.value) {
                audioSlaveState.pause()
                audioSlaveState.seekTo(0)
                activeAudioId = null
            } else {
                activeAudioId = id
                audioSlaveState.setMediaSource(context, url)
                audioSlaveState.play()
            }
        }
    }

    val onStop = remember(audioSlaveState) {
        {
            audioSlaveState.pause()
            audioSlaveState.seekTo(0)
            // Clearing the id here, as the toggle branch also does, lets the content show no clip
            // as selected.
            activeAudioId = null
        }
    }

    content(activeAudioId, onTogglePlay, onStop, isAudioPlayingState.value)
}
