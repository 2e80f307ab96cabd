/*
 * Defines three event kinds: an animated one that carries a delay defaulting to zero, and two
 * singletons with no payload.
 */
package com.norlenex.ai.compose.chat

import kotlin.time.Duration

sealed interface ScrollToBottomEvent {
    data class Animated(val delay: Duration = Duration.ZERO) : ScrollToBottomEvent

    data object Instant : ScrollToBottomEvent

    data object InitializeInstant : ScrollToBottomEvent
}
