/*
 * Provides a remembered PlayerState for audio playback, reusing a caller-supplied ExoPlayer or
 * building one for speech content. Each non-empty URL change loads a cached media source and
 * prepares it. Lifecycle start and stop toggle playWhenReady, and disposal releases only a player
 * built here.
 */
package com.norlenex.ai.comp.component.video

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.norlenex.ai.comp.component.video.data.CacheMediaSourceExtensions
import com.norlenex.ai.comp.component.video.data.PlayerState
import com.norlenex.ai.mobile.logger.AppLogger

@Composable
fun rememberAudioPlayerState(
    mediaUrl: String,
    context: Context = LocalContext.current,
    player: ExoPlayer? = null,
    autoPlay: Boolean = false,
    autoReplay: Boolean = false
    ): PlayerState {
    // Use the supplied player if any, otherwise build one owned by this state
    val internalPlayer = remember {
        // With no remember keys this runs once, so later changes to player or autoReplay are
        // ignored, and the repeat mode and audio attributes apply only to a player built here.
        player ?: ExoPlayer.Builder(context).build().apply {
            repeatMode = if (autoReplay) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            // Passing true lets ExoPlayer handle audio focus.
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .build(),
                true
            )
            setVolume(1f)
        }
    }

    val state = remember { PlayerState(internalPlayer) }

    LaunchedEffect(mediaUrl) {
        // An empty URL loads nothing, leaving any earlier media in the player.
        if (mediaUrl.isEmpty()) return@LaunchedEffect
        val mediaSource = CacheMediaSourceExtensions.getCacheMediaSource(mediaUrl, context)
        // True resets the playback position to the default for the new source.
        internalPlayer.setMediaSource(mediaSource, true)
        internalPlayer.prepare()
        internalPlayer.playWhenReady = autoPlay
    }

    LifecycleStartEffect(internalPlayer) {
        // Each return to started reapplies autoPlay, so a player paused by stop resumes only if
        // autoPlay is true.
        internalPlayer.playWhenReady = autoPlay
        onStopOrDispose {
            internalPlayer.playWhenReady = false
            AppLogger.i("AudioPlayer") { "Player stopped" }
        }
    }

    DisposableEffect(internalPlayer) {
        onDispose {
            // Only release a player this state created itself
            if (player == null) {
                state.release()
            }
        }
    }

    return state
}
