/*
 * Builds an ExoPlayer, or takes the one passed in, and wraps it in a PlayerState that is returned.
 * A built player gets the repeat mode, the volume, media audio attributes with audio focus off,
 * and a cached media source for the URL. The lifecycle effect sets playWhenReady on start and
 * clears it on stop. The disposable effect prepares the player and calls release on the
 * PlayerState when it leaves composition.
 */
package com.norlenex.ai.comp.component.video.data

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.norlenex.ai.mobile.logger.AppLogger

@Composable
fun rememberPlayerState(
    context: Context,
    mediaUrl: String,
    player: ExoPlayer? = null,
    autoPlay: Boolean = true,
    autoReplay : Boolean = true,
    volume : Float = 0f,
): PlayerState {
    // remember has no keys, so later changes to mediaUrl, autoReplay or volume never reach a
    // player that already exists.
    val exoPlayer = remember {
        player ?: ExoPlayer.Builder(context).build().apply {
            repeatMode = when (autoReplay){
                true -> Player.REPEAT_MODE_ONE
                false -> Player.REPEAT_MODE_OFF
            }
            val mediaSource = CacheMediaSourceExtensions.getCacheMediaSource(mediaUrl, context)
            setAudioAttributes(AudioAttributes
                .Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build(),false)
            this.volume = volume
            // Passing true resets playback to the default start position of the new source.
            setMediaSource(mediaSource, true)
        }
    }
    val playerState =  remember { PlayerState(exoPlayer)}

    LifecycleStartEffect(exoPlayer) {
        exoPlayer.playWhenReady = autoPlay
        onStopOrDispose {
            exoPlayer.playWhenReady = false
            AppLogger.i("VideoPlayer") {"Player stopped"}
        }
    }

    DisposableEffect(exoPlayer) {
        exoPlayer.apply {
            prepare()
            playWhenReady = autoPlay
        }
        onDispose {
            // This also runs for a player supplied by the caller.
            playerState.release()
        }
    }
    return playerState
}
