/*
 * Shows a full-screen ASMR playback page over the bot's avatar. ASMRScreen holds the audio side:
 * it reads the system media volume and keeps a remembered audio player for the ASMR URL. It passes
 * plain values and callbacks into the stateless ASMRContent, which only draws the layers. Tapping
 * the animation area toggles playback, and the exit pill calls finish. Pausing also rewinds to
 * zero, so the next tap starts the clip over instead of resuming it.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.norlenex.ai.comp.component.VolumeWarningComponent
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.rememberAudioPlayerState
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.resources.R

@Composable
fun ASMRScreen(
    modifier: Modifier = Modifier,
    avatar: String?,
    asmr: BotChatAbility.ASMR,
    botIsMale: Boolean,
    finish: () -> Unit,
) {
    val context = LocalContext.current
    // The AudioManager lookup is remembered, so the system service is fetched once rather than on
    // every recomposition.
    val manager = remember {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    // The volume is read during composition and nothing observes it. A change the user makes with
    // the volume keys only shows up when ASMRScreen recomposes for another reason. Only a level of
    // exactly 0 counts as low, so any audible level hides the warning.
    val isVolumeLow = manager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    val player = rememberAudioPlayerState(
        mediaUrl = asmr.asmrUrl,
    )
    // The State object is kept apart from its delegated value so it can serve as a remember key.
    // The lambda reads isPlaying through the delegate when it is clicked, not when it is created.
    val isPlayingState = player.isPlaying
    val isPlaying by isPlayingState
    // Because the current playing flag is read at click time, this lambda does not need rebuilding
    // each time playback flips. It is recreated only if the state object or the player changes.
    val onClickASMR = remember(isPlayingState, player) {
        {
            if (isPlaying) {
                player.pause()
                // The rewind after pause makes stop act as a reset. For example, pausing at 2:30
                // and then tapping again plays from 0:00.
                player.seekTo(0)
            } else {
                player.play()
            }
        }
    }

    // The arguments are positional, so their order must match ASMRContent's parameter list
    // exactly.
    ASMRContent(
        modifier,
        avatar,
        botIsMale,
        isPlaying,
        isVolumeLow,
        finish,
        onClickASMR
    )
}

@Composable
private fun ASMRContent(
    modifier: Modifier,
    avatar: String?,
    botIsMale: Boolean,
    isPlaying: Boolean,
    isVolumeLow: Boolean,
    finish: () -> Unit,
    onClickASMR: () -> Unit
) {
    val safeAreaPadding: PaddingValues = WindowInsets.systemBars.asPaddingValues()
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(interactionSource = null, indication = null, onClick = {})
    ) {
        // The avatar is cropped to fill the screen. While it loads, or if loading fails, a
        // background chosen by botIsMale is shown instead.
        AsyncImage(
            model = avatar,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(
                if (botIsMale) {
                    R.drawable.bg_chat_page_back_male
                } else {
                    R.drawable.bg_chat_page_back_default
                }
            ),
            error = painterResource(
                if (botIsMale) {
                    R.drawable.bg_chat_page_back_male
                } else {
                    R.drawable.bg_chat_page_back_default
                }
            ),
            contentScale = ContentScale.Crop
        )
        // A scrim layer darkens the image so the controls and text drawn above it stand out.
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim)
        )
        Box(
            modifier = Modifier
                .padding(
                    top = safeAreaPadding.calculateTopPadding() + dimensionResource(R.dimen.sw_16dp),
                    start = dimensionResource(R.dimen.sw_16dp),
                )
                .size(
                    width = dimensionResource(R.dimen.sw_50dp),
                    height = dimensionResource(R.dimen.sw_24dp),
                )
                .background(
                    color = MaterialTheme.colorScheme.mainText.copy(alpha = 0.6f),
                    shape = CircleShape,
                )
                .clickable(onClick = finish)
                .align(Alignment.TopStart),
            contentAlignment = Alignment.Center,
        ) {
            AppThemeText(
                text = stringResource(R.string.asmr_exit),
                style = MaterialTheme.textStyle.copy(
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    color = MaterialTheme.colorScheme.onBlackMask
                )
            )
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.sw_16dp),
                    end = dimensionResource(R.dimen.sw_16dp),
                    bottom = safeAreaPadding.calculateBottomPadding() + dimensionResource(R.dimen.sw_16dp),
                ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(interactionSource = null, indication = null, onClick = onClickASMR)
                    .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
                contentAlignment = Alignment.Center,
            ) {
                // iterations = -1 loops the animation indefinitely. It runs only while isPlaying
                // is true, so it follows the player's state.
                PAGAnimation(
                    spec = PAGCompositionSpec.Asset("anim_audio_playing.pag"),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.sw_100dp)),
                    isPlaying = isPlaying,
                    iterations = -1,
                )
            }
            if (isVolumeLow) {
                VolumeWarningComponent(
                    warningText = stringResource(R.string.asmr_volume_low_warning)
                )
            }

            // This text is always shown, whether or not audio is playing.
            AppThemeText(
                text = stringResource(R.string.asmr_battery_recommendation),
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.sw_16dp)), // 整体内边距 16dp
                textAlign = TextAlign.Center, // 文本水平居中
                color = MaterialTheme.colorScheme.onBlackMask,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
@ThemePreviews
@Composable
private fun ASMRContentPreview(){
    // The preview uses fixed values: playback is off, there is no volume warning, and the
    // callbacks do nothing.
    AppTheme {
        ASMRContent(
            modifier = Modifier,
            avatar = "",
            botIsMale = false,
            isPlaying = false,
            isVolumeLow = false,
            finish = {},
            onClickASMR = {}
        )
    }
}
