/*
 * Fans banner events out to active collectors without replay, and emit never blocks.
 */
package com.lorverel.ai.mobile.ads.internal

import com.lorverel.ai.ads.data.AdsBannerEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class BannerEventStream {
    private val shared = MutableSharedFlow<AdsBannerEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    internal val events: Flow<AdsBannerEvent> = shared

    internal fun emit(event: AdsBannerEvent) {
        // With DROP_OLDEST, tryEmit always succeeds: once 16 events are pending, the oldest unread
        // one is evicted, and with no collectors the event is discarded.
        shared.tryEmit(event)
    }
}
