/*
 * Supplies the pause-or-dispose result for a lifecycle resume/pause effect, keeping the effect
 * scope so the callback can use it as a LifecycleOwner.
 */
package com.norlenex.ai.compose.member

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class MemberScreenPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        val lifecycleOwner = scope as LifecycleOwner
    }
}
