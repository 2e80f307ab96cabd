/*
 * Shows three ways to attach a playback position listener to an AudioTrack: an anonymous object,
 * the audioTrackPlaybackListener builder with both callbacks, and the builder with only the marker
 * callback.
 */
package com.norlenex.ai.compose.chat.data

import android.media.AudioTrack

// 旧的写法 - 使用 object 表达式
fun setupAudioTrackOldStyle(audioTrack: AudioTrack) {
    audioTrack.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
        override fun onMarkerReached(track: AudioTrack?) {
            // The track is stopped before release because a released track cannot be used again.
            track?.stop()
            track?.release()
        }

        override fun onPeriodicNotification(track: AudioTrack?) {
            println("Playing...")
        }
    })
}

// 新的写法 - 使用 DSL
fun setupAudioTrackNewStyle(audioTrack: AudioTrack) {
    audioTrack.setPlaybackPositionUpdateListener(
        audioTrackPlaybackListener {
            onMarkerReached = { track ->
                track?.stop()
                track?.release()
            }
            onPeriodicNotification = { track ->
                println("Playing...")
            }
        }
    )
}

// 部分回调的例子
fun setupAudioTrackOnlyMarker(audioTrack: AudioTrack) {
    audioTrack.setPlaybackPositionUpdateListener(
        audioTrackPlaybackListener {
            // onPeriodicNotification stays null, so the built listener ignores periodic
            // notifications.
            onMarkerReached = { track ->
                println("Marker reached, releasing track")
                track?.stop()
                track?.release()
            }
            // onPeriodicNotification 不需要设置，会自动不处理
        }
    )
}
