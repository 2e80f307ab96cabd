package com.norlenex.ai.compose.chat.data

import android.media.AudioTrack

/**
 * DSL 构建器函数，用于创建 [AudioTrack.OnPlaybackPositionUpdateListener] 监听器
 *
 * 示例：
 * ```
 * val listener = audioTrackPlaybackListener {
 *     onMarkerReached = { track ->
 *         track?.stop()
 *         track?.release()
 *     }
 *     onPeriodicNotification = { track ->
 *         println("Playing...")
 *     }
 * }
 * audioTrack.setPlaybackPositionUpdateListener(listener)
 * ```
 *
 * @return [AudioTrack.OnPlaybackPositionUpdateListener] 监听器实例
 */
fun audioTrackPlaybackListener(
    block: AudioTrackPlaybackListenerBuilder.() -> Unit
): AudioTrack.OnPlaybackPositionUpdateListener {
    val builder = AudioTrackPlaybackListenerBuilder()
    // The block runs once, synchronously, before the listener is built.
    builder.block()
    return builder.build()
}
