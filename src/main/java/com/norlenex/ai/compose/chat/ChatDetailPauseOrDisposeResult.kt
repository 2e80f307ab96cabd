/*
 * Supplies the cleanup step a resume/pause lifecycle effect runs on pause or on leaving
 * composition; that step does nothing beyond one cast.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class ChatDetailPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Throws ClassCastException if the scope is not a LifecycleOwner; the cast's result is not
        // kept.
        scope as LifecycleOwner
    }
}
