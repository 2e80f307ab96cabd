/*
 * Plays an onboarding video full screen and reports, through onFinished, either natural completion
 * or a user skip. Three remembered states drive the UI. A flag set by a timed effect reveals the
 * Skip button, a float polled from the player every 200 ms sizes the bottom progress bar, and a
 * finished flag guards the callback. Both the ended-state effect and the Skip click go through
 * finish, which converts the player's millisecond duration and position into whole seconds.
 */
package com.norlenex.ai.compose.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.ScalableVideoPlayer
import com.norlenex.ai.comp.component.video.data.PlayerState
import com.norlenex.ai.comp.component.video.data.rememberPlayerState
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.onboardingVideoProgressIndicator
import com.norlenex.ai.comp.theme.onboardingVideoProgressTrack
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay

/** Onboarding 视频播放页。延迟后显示右上角的 Skip 按钮，播放器底部显示细进度条。 */
@Composable
fun OnboardingVideoPlayScreen(
    botAvatarUrl: String = "",
    videoUrl: String = "",
    onFinished: (skippedAtSeconds: Int?, totalDurationSeconds: Int) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    // Stays false until the delay effect below flips it, so AnimatedVisibility fades the Skip
    // button in only after SKIP_SHOW_DELAY_MS.
    val showSkip = remember { mutableStateOf(false) }
    // Shared by both exit paths; once finish sets it, later calls return early, so playback ending
    // after a skip does not call onFinished a second time.
    val finished = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0f) }

    LaunchedEffect(Unit) {
        delay(SKIP_SHOW_DELAY_MS)
        showSkip.value = true
    }

    // Auto-plays with replay off, so playback runs through to the ended state handled below.
    val playerState = rememberPlayerState(
        context = context,
        mediaUrl = videoUrl,
        autoPlay = true,
        autoReplay = false,
        volume = 1f,
    )

    // Keyed on the state value, so the effect restarts on each state change and acts only when
    // playback ends.
    LaunchedEffect(playerState.playbackState.intValue) {
        // 4 为播放器的 STATE_ENDED
        if (playerState.playbackState.intValue == 4) {
            // Forces the bar full, because the 200 ms poll below stops updating once the state
            // leaves buffering or ready and may have last sampled short of the end.
            progress.floatValue = 1f
            finish(playerState, onFinished, finished, skipped = false)
        }
    }
    // Runs until the composable leaves composition, which cancels the loop at its delay.
    LaunchedEffect(Unit) {
        while (true) {
            val playing = playerState.playbackState.let {
                // 2 为 STATE_BUFFERING，3 为 STATE_READY
                it.intValue == 2 || it.intValue == 3
            }
            if (playing) {
                val duration = playerState.player.duration
                val position = playerState.player.currentPosition
                // While duration is unknown or not positive, the update is skipped, which keeps
                // the previous fraction and avoids dividing by zero. With a known duration, 30,000
                // ms of 120,000 ms gives 0.25.
                if (duration > 0) {
                    progress.floatValue = position.toFloat() / duration.toFloat()
                }
            }
            delay(200)
        }
    }

    val trackColor = MaterialTheme.colorScheme.onboardingVideoProgressTrack
    val progressColor = MaterialTheme.colorScheme.onboardingVideoProgressIndicator

    Box(modifier = Modifier.fillMaxSize()) {
        ScalableVideoPlayer(
            modifier = Modifier.fillMaxSize(),
            playerState = playerState,
            thumbnail = botAvatarUrl.takeIf { it.isNotEmpty() },
        )

        // 底部细进度条
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                .padding(bottom = dimensionResource(R.dimen.sw_46dp))
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_8dp))
                .clip(CircleShape)
                .background(trackColor)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress.floatValue.coerceIn(0f, 1f))
                    .background(progressColor, CircleShape)
            )
        }

        AnimatedVisibility(
            visible = showSkip.value,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = dimensionResource(R.dimen.sw_56dp),
                    end = dimensionResource(R.dimen.sw_16dp),
                ),
            enter = fadeIn(),
        ) {
            Box(
                modifier = Modifier
                    .background(
                        color = Color.Black.copy(alpha = 0.4f),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                    )
                    .clickable { finish(playerState, onFinished, finished, skipped = true) }
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                        vertical = dimensionResource(R.dimen.sw_6dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                AppThemeText(
                    text = stringResource(R.string.onboarding_video_skip),
                    color = Color.White,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

private fun finish(
    playerState: PlayerState,
    onFinished: (Int?, Int) -> Unit,
    finished: MutableState<Boolean>,
    skipped: Boolean,
) {
    if (finished.value) return
    finished.value = true
    // Integer division truncates, so 95,400 ms gives 95 seconds; a negative duration becomes 0.
    val totalSeconds = (playerState.player.duration / 1000L).coerceAtLeast(0L).toInt()
    // Only a skip reports a position, also truncated, so 12,700 ms becomes 12; natural completion
    // passes null.
    val skippedSeconds = if (skipped) {
        (playerState.player.currentPosition / 1000L).toInt().coerceAtLeast(0)
    } else {
        null
    }
    onFinished(skippedSeconds, totalSeconds)
}

/** 进入页面后延迟多久显示 Skip 按钮。 */
private const val SKIP_SHOW_DELAY_MS = 5000L
