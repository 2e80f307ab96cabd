package com.norlenex.ai.comp.component.audio

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.norlenex.ai.mobile.logger.AppLogger
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Utility class for extracting audio duration directly from audio data.
 *
 * This utility uses Media3's ExoPlayer to extract duration directly from audio data.
 */
object AudioDurationUtil {
    // Limits how many ExoPlayer instances probe durations at the same time.
    private val durationProbeSemaphore = Semaphore(permits = 2)

    /**
     * Extracts the duration of an audio file from its URL.
     *
     * @param context Application context
     * @param audioUrl URL of the audio file
     * @return Duration in seconds. Returns 0 if duration cannot be determined.
     */
    suspend fun getAudioDuration(context: Context, audioUrl: String): Int {
        // Acquired before the try so release only follows a successful acquire; at most two probes
        // run at once.
        durationProbeSemaphore.acquire()
        return try {
            // ExoPlayer is built and driven on the main thread, which has a Looper for its
            // callbacks; immediate skips a re-dispatch when already there.
            withContext(Dispatchers.Main.immediate) {
                runCatching {
                    // A timeout yields 0 and cancels the inner coroutine, whose cancellation
                    // handler releases the player.
                    withTimeoutOrNull(15.seconds) {
                        getAudioDurationWithPlayer(context, audioUrl)
                    } ?: 0
                }.onSuccess { result ->
                    if (result > 0) {
                        AppLogger.d("AudioDurationUtil") { "Successfully extracted audio duration: ${result}s from URL: $audioUrl" }
                    } else {
                        AppLogger.w("AudioDurationUtil") { "Failed to extract audio duration from URL: $audioUrl" }
                    }
                }.onFailure { e ->
                    AppLogger.e("AudioDurationUtil", e) { "Unexpected error while extracting audio duration from URL: $audioUrl" }
                }.getOrDefault(0)
            }
        } finally {
            durationProbeSemaphore.release()
        }
    }

    /**
     * Extracts audio duration using Media3's ExoPlayer.
     * This handles streaming audio from URLs.
     *
     * @param context Application context
     * @param audioUrl URL of the audio file
     * @return Duration in seconds, or 0 if extraction fails
     */
    internal suspend fun getAudioDurationWithPlayer(context: Context, audioUrl: String): Int {
        return suspendCancellableCoroutine { continuation ->
            val player = ExoPlayer.Builder(context.applicationContext).build()
            // The player is only prepared to read metadata and never starts playing.
            player.playWhenReady = false
            player.setMediaItem(MediaItem.fromUri(audioUrl))

            val listener = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            val durationMs = player.duration
                            // Duration is TIME_UNSET when the stream reports none; that becomes 0.
                            // Milliseconds are truncated, e.g. 83999 ms gives 83.
                            val durationSeconds = if (durationMs != C.TIME_UNSET && durationMs > 0) {
                                (durationMs / 1000).toInt()
                            } else {
                                0
                            }
                            finish(durationSeconds)
                        }

                        // Ending before READY means no duration was seen.
                        Player.STATE_ENDED -> {
                            finish(0)
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    AppLogger.e("AudioDurationUtil", error) { "ExoPlayer failed to extract audio duration from URL: $audioUrl" }
                    finish(0)
                }

                private fun finish(durationSeconds: Int) {
                    // The guard keeps a later callback from resuming the continuation a second
                    // time.
                    if (continuation.isActive) {
                        continuation.resume(durationSeconds)
                    }
                    runCatching { player.release() }
                        .onFailure { throwable ->
                            AppLogger.e("AudioDurationUtil", throwable) { "Error releasing ExoPlayer for URL: $audioUrl" }
                        }
                }
            }

            // Frees the player when the caller cancels or the timeout fires before any callback.
            continuation.invokeOnCancellation {
                runCatching { player.release() }
                    .onFailure { throwable ->
                        AppLogger.e("AudioDurationUtil", throwable) { "Error releasing cancelled ExoPlayer for URL: $audioUrl" }
                    }
            }

            // The listener is attached before prepare so no state change is missed.
            player.addListener(listener)
            player.prepare()
        }
    }

    /**
     * Calculates and formats audio duration in a human-readable format.
     *
     * @param durationSeconds Duration in seconds
     * @return Formatted duration string (e.g., "1m23s", "45s")
     */
    fun formatDuration(durationSeconds: Int): String {
        // Examples: 83 gives "1m23s", 45 gives "45s", 0 gives "0s".
        val minutes = durationSeconds / 60
        val seconds = durationSeconds % 60

        return buildString {
            if (minutes > 0) {
                append("${minutes}m")
            }
            append("${seconds}s")
        }
    }

    /**
     * Checks if a URL points to a valid audio file.
     *
     * @param audioUrl URL to check
     * @return True if the URL appears to be a valid audio file
     */
    fun isValidAudioUrl(audioUrl: String): Boolean {
        // Extensions are matched case-sensitively at the very end, so a trailing query string
        // fails them; any URL containing "audio" passes.
        return audioUrl.isNotEmpty() && (
                audioUrl.startsWith("http://") ||
                        audioUrl.startsWith("https://")
                ) && (
                audioUrl.endsWith(".mp3") ||
                        audioUrl.endsWith(".wav") ||
                        audioUrl.endsWith(".aac") ||
                        audioUrl.endsWith(".m4a") ||
                        audioUrl.endsWith(".ogg") ||
                        audioUrl.contains("audio")
                )
    }
}
