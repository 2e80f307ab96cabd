/*
 * Models a countdown as idle, expired, or active with its remaining duration.
 */
package com.norlenex.ai.compose.renewal

import kotlin.time.Duration

sealed class CountdownState {
    object Idle : CountdownState()
    object Expired : CountdownState()
    data class Active(val remainingTime: Duration) : CountdownState()
}
