/*
 * A pause-or-dispose result whose callback runs no code when the lifecycle pauses or the effect
 * leaves composition.
 */
package com.norlenex.ai.compose.feed

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class FeedScreenPauseOrDisposeEffect(private val resumePauseScope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
	override fun runPauseOrOnDisposeEffect() {
		// Nothing to undo on pause or dispose.
	}
}
