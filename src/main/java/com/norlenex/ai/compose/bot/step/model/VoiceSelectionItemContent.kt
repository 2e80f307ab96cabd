/*
 * Renders one cell of a lazy voice grid by index, deriving its selected, playing and loading
 * flags. It wires taps to one player shared by every cell. currentPlayingVoiceId, held outside
 * this class, records which voice owns that player, and all cells read and write it.
 */
package com.norlenex.ai.compose.bot.step.model

import android.content.Context
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.component.video.data.PlayerState

class VoiceSelectionItemContent(
    private val items: List<VoiceOption>,
    private val isPro: Boolean,
    private val canNonVipListen: Boolean,
    private val selectedVoiceId: String?,
    private val sharedPlayerState: PlayerState,
    private val onVoiceSelected: (String) -> Unit,
    private val context: Context,
    private val currentPlayingVoiceId: MutableState<String?>,
    private val showProDialog: MutableState<Boolean>,
    private val shouldShowProDialog: MutableState<Boolean>
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val voice = items[index]
        val isSelected = selectedVoiceId == voice.voiceId
        // A voice shows as playing or loading only when it owns the shared player, so the other
        // cells ignore the player's flags.
        val isPlaying = currentPlayingVoiceId.value == voice.voiceId &&
                sharedPlayerState.isPlaying.value
        val isLoading = currentPlayingVoiceId.value == voice.voiceId &&
                sharedPlayerState.isLoading.value
        // Remembered so the same lambda instance is passed on each recomposition.
        val onShowProDialog = remember {{ showProDialog.value = true }}
        val onProDialogChange: (Boolean) -> Unit = remember { { shouldShowProDialog.value = it } }
        // Keyed on the player and context, so the toggle is rebuilt when either of them changes.
        val onPlayToggle: (String, String?) -> Unit = remember(sharedPlayerState, context) {
            { voiceId: String, mediaUrl: String? ->
                if (currentPlayingVoiceId.value == voiceId &&
                    (sharedPlayerState.isPlaying.value || sharedPlayerState.isLoading.value)
                ) {
                    // Tapping the voice that already owns the player while it plays or loads stops
                    // it. The player pauses, rewinds to the start and gives up ownership, so no
                    // cell shows playing.
                    sharedPlayerState.pause()
                    sharedPlayerState.seekTo(0)
                    currentPlayingVoiceId.value = null
                } else {
                    currentPlayingVoiceId.value = voiceId
                    // Any other tap takes ownership first and pauses whatever was playing. With a
                    // null mediaUrl, the voice is marked as current but nothing starts.
                    sharedPlayerState.pause()
                    mediaUrl?.let {
                        sharedPlayerState.setMediaSource(context, it)
                        sharedPlayerState.play()
                    }
                }
            }
        }

        VoiceOptionItem(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            voice = voice,
            isPro = isPro,
            canNonVipListen = canNonVipListen,
            isSelected = isSelected,
            isPlaying = isPlaying,
            isLoading = isLoading,
            onVoiceSelected = onVoiceSelected,
            onShowProDialog = onShowProDialog,
            onPlayToggle = onPlayToggle,
            onProDialogChange = onProDialogChange
        )
    }
}
