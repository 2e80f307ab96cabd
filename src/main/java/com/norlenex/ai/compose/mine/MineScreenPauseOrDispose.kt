/*
 * Supplies the pause-or-dispose result for a resume/pause lifecycle effect; its callback runs on
 * pause or disposal and only binds the effect scope to a local LifecycleOwner.
 */
package com.norlenex.ai.compose.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * 暂停或销毁时：不执行任何操作
 */
internal class MineScreenPauseOrDispose(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        val lifecycleOwner: LifecycleOwner = scope
    }
}
