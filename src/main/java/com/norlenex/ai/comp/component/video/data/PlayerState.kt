/*
 * Wraps an ExoPlayer and copies its listener callbacks into Compose state holders, so UI
 * recomposes on playback state, play intent, buffering, errors and video size. The listener is
 * added once in init and never removed, so it lives as long as the player. Actions write straight
 * to the player, and the copied state changes only when the player calls back, not when an action
 * returns. Media is loaded through setMediaSource, which builds a cached source. Frames render
 * only after a view is attached with setupView.
 */
package com.norlenex.ai.comp.component.video.data

import android.content.Context
import android.view.SurfaceView
import android.view.TextureView
import android.view.View

import androidx.annotation.OptIn
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.ContentScale
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

import com.norlenex.ai.mobile.logger.AppLogger

/**
 * A class that holds the state of the video player
 * @param player The ExoPlayer instance
 */
class PlayerState(val player: ExoPlayer) {
    // Player state
    val playbackState = mutableIntStateOf(Player.STATE_IDLE)
    val playWhenReady = mutableStateOf(false)
    /**
     * Holds the most recent playback error; nothing in this class sets it back to null.
     */
    val error = mutableStateOf<PlaybackException?>(null)
    val isLoading = mutableStateOf(false)
    val isPlaying = mutableStateOf(false)
    val videoSize = mutableStateOf<VideoSize?>(null)

    init {
        // Add listener to update state variables
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                playbackState.intValue = state
                // isPlaying is derived from the same two inputs here and in
                // onPlayWhenReadyChanged, so either event can change it. For example, READY with
                // playWhenReady false gives false, and a later play() sets it true in the other
                // callback.
                isPlaying.value = state == Player.STATE_READY && player.playWhenReady
                isLoading.value = state == Player.STATE_BUFFERING

                AppLogger.i("VideoPlayer") { "mediaId: ${player.currentMediaItem?.mediaId}, onPlaybackStateChanged: $state" }
            }

            override fun onPlayWhenReadyChanged(newPlayWhenReady: Boolean, reason: Int) {
                playWhenReady.value = newPlayWhenReady
                // Reads the value stored just above, which equals newPlayWhenReady, and combines
                // it with the player's current state.
                isPlaying.value = playWhenReady.value &&
                                player.playbackState == Player.STATE_READY

                AppLogger.i("VideoPlayer") { "mediaId: ${player.currentMediaItem?.mediaId}, onPlayWhenReadyChanged: $newPlayWhenReady" }
            }

            override fun onPlayerError(newError: PlaybackException) {
                error.value = newError
                AppLogger.e("VideoPlayer") { "mediaId: ${player.currentMediaItem?.mediaId}, Error: ${newError.message}" }
            }

            override fun onVideoSizeChanged(newVideoSize: VideoSize) {
                // A 0x0 size is the player's unknown size, so it is skipped. videoSize then keeps
                // the last real size, or stays null if none has arrived.
                if (newVideoSize.height > 0 && newVideoSize.width > 0) {
                    videoSize.value = newVideoSize
                    AppLogger.i("VideoPlayer") { buildString {
                        append("mediaId: ${player.currentMediaItem?.mediaId}, ")
                        append("Video size changed: ")
                        append("${newVideoSize.width}x${newVideoSize.height}, ")
                        append("pixelWidthHeightRatio: ${newVideoSize.pixelWidthHeightRatio}")
                    } }
                }
            }
        })
    }

    // Player actions
    fun play() {
        player.playWhenReady = true
    }

    fun pause() {
        player.playWhenReady = false
    }

    fun stop() {
        player.stop()
    }

    fun release() {
        // A released ExoPlayer cannot be prepared again, so this PlayerState is unusable
        // afterwards.
        player.release()
    }

    fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }

    fun setMediaSource(context: Context, mediaUrl: String) {
        val cacheMediaSource = CacheMediaSourceExtensions.getCacheMediaSource(mediaUrl, context)
        // Passing true resets the position to the start of the new source instead of carrying over
        // the old position.
        player.setMediaSource(cacheMediaSource, true)
        // Starts loading the source. Playback begins only when playWhenReady is true, either
        // already set or set by a later play().
        player.prepare()
    }

    /**
     * Set up a TextureView or SurfaceView for the player with contentScale
     * @param view The view to set up (TextureView or SurfaceView)
     * @param contentScale The content scale to determine the appropriate scale mode
     */
    @OptIn(UnstableApi::class)
    fun setupView(view: View, contentScale: ContentScale = ContentScale.Crop) {
        // Only TextureView and SurfaceView are attached; for any other View a warning is logged
        // and the player's output is left unchanged.
        when (view) {
            is TextureView -> {
                player.setVideoTextureView(view)
                AppLogger.d("VideoPlayer") { "Set up TextureView for video playback with contentScale: $contentScale" }
            }
            is SurfaceView -> {
                player.setVideoSurfaceView(view)
                AppLogger.d("VideoPlayer") { "Set up SurfaceView for video playback with contentScale: $contentScale" }
            }
            else -> {
                AppLogger.w("VideoPlayer") { "Unknown view type: ${view.javaClass.simpleName}" }
            }
        }
    }

    /**
     * Set up a TextureView or SurfaceView for the player with default contentScale (Crop)
     * @param view The view to set up (TextureView or SurfaceView)
     */
    fun setupView(view: View) {
        setupView(view, ContentScale.Crop)
    }
}
