/*
 * On dispose, resets both view model route callbacks to do-nothing objects, so later route calls
 * have no effect.
 */
package com.norlenex.ai.compose.feed

import androidx.compose.runtime.DisposableEffectResult

class FeedScreenDisposeEffect(private val viewModel: FeedViewModel) : DisposableEffectResult {
	override fun dispose() {
		viewModel.onRouteToCoin = FeedScreenNoopRouteToCoin
		viewModel.onRouteToMember = FeedScreenNoopRouteToMember
	}
}
