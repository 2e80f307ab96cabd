/*
 * Supplies the pause-or-dispose result for a LifecycleResumePauseEffectScope. The function is
 * private, so only this file can call it. Its callback only casts the scope to LifecycleOwner and
 * does not use the result.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

@Suppress("FunctionName")
private fun OnPauseOrDisposeResult(
    scope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult =
    object : LifecyclePauseOrDisposeEffectResult {
        override fun runPauseOrOnDisposeEffect() {
            // Nothing to release when the screen pauses or leaves composition.
            scope as LifecycleOwner
        }
    }
