/*
 * Renders one hard-coded sample voice option inside a three-column grid, without any live data.
 * The first lambda builds a custom VoiceOption and passes it to VoiceOptionItem with the selected,
 * playing, loading and encoding flags all set, and with callbacks that do nothing. The second
 * lambda places that first lambda as the only item of a LazyVerticalGrid.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.resources.R

object ComposableSingletonsVoiceStepModelKt {
    /**
     * Each cell fills its column width and is kept square by aspectRatio(1f). isPlaySoon is the
     * only state flag left false, and the selection callback ignores both of its arguments.
     */
    internal val voiceOptionItem: @Composable LazyGridItemScope.() -> Unit = {
        val voiceOption = VoiceOption(
            voiceId = "amado_male",
            name = "Amado",
            sampleAudioUrl = "https://example.com/audio2.mp3",
            isCustom = true
        )
        VoiceOptionItem(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            voice = voiceOption,
            isSelected = true,
            isPlaying = true,
            isPlaySoon = false,
            isLoadingFromAPI = true,
            isEncodingFromAPI = true,
            onPlayVoice = {},
            onStopVoice = {},
            onVoiceSelected = { voiceId, voiceName -> }
        )
    }

    // Three-column grid showing a single sample voice option
    internal val voiceOptionGrid: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Cells are spaced sw_8dp apart both vertically and horizontally, and sw_16dp of
            // padding sits below the last row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier,
                contentPadding = PaddingValues(bottom = dimensionResource(R.dimen.sw_16dp)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
            ) {
                // With only one item, only the first of the three columns is filled.
                item(content = voiceOptionItem)
            }
        }
    }
}
