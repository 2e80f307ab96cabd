/*
 * Result object for a lifecycle resume/pause effect; Compose calls runPauseOrOnDisposeEffect when
 * the owner pauses or the effect leaves composition.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

internal class ChatDetailPauseOrDispose(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {

    override fun runPauseOrOnDisposeEffect() {
        val owner = scope as LifecycleOwner
    }
}
