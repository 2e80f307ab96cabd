/*
 * Supplies the cleanup step a start/stop lifecycle effect runs on stop or on leaving composition,
 * where it stops audio through the given callback.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

private class ChatDetailStopOrDisposeResult(
    private val scope: LifecycleStartStopEffectScope,
    private val onStopAudio: () -> Unit,
) : LifecycleStopOrDisposeEffectResult {
    override fun runStopOrDisposeEffect() {
        // Throws ClassCastException before onStopAudio runs if the scope is not a LifecycleOwner.
        scope as LifecycleOwner
        onStopAudio()
    }
}
