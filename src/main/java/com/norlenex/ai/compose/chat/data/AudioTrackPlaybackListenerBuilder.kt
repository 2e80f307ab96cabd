/*
 * Collects optional playback callbacks in mutable properties and turns them into a listener that
 * forwards each event, doing nothing for callbacks left unset.
 */
package com.norlenex.ai.compose.chat.data

import android.media.AudioTrack

/**
 * AudioTrack 播放位置监听器的构建器，用于 DSL 风格的回调配置
 */
class AudioTrackPlaybackListenerBuilder {
    var onMarkerReached: ((AudioTrack?) -> Unit)? = null
    var onPeriodicNotification: ((AudioTrack?) -> Unit)? = null
    
    internal fun build(): AudioTrack.OnPlaybackPositionUpdateListener {
        // The callbacks are read once here, so reassigning a property after build does not change
        // a listener that already exists.
        val markerCallback = onMarkerReached
        val notificationCallback = onPeriodicNotification
        
        return object : AudioTrack.OnPlaybackPositionUpdateListener {
            override fun onMarkerReached(track: AudioTrack?) {
                markerCallback?.invoke(track)
            }
            
            override fun onPeriodicNotification(track: AudioTrack?) {
                notificationCallback?.invoke(track)
            }
        }
    }
}
