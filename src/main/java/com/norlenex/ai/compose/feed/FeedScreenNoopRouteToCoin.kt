/*
 * A route-to-coin callback that does nothing when invoked.
 */
package com.norlenex.ai.compose.feed

internal object FeedScreenNoopRouteToCoin : () -> Unit {
	override fun invoke() = Unit
}
