/*
 * Result of a lifecycle start/stop effect that runs the supplied onStopAudio callback.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

internal class ChatDetailStopOrDispose(
    private val scope: LifecycleStartStopEffectScope,
    private val onStopAudio: () -> Unit,
) : LifecycleStopOrDisposeEffectResult {

    override fun runStopOrDisposeEffect() {
        val owner = scope as LifecycleOwner
        // Runs on lifecycle stop and on disposal alike, so audio is stopped either way.
        onStopAudio()
    }
}
