/*
 * A route-to-member callback that does nothing when invoked.
 */
package com.norlenex.ai.compose.feed

internal object FeedScreenNoopRouteToMember : () -> Unit {
	override fun invoke() = Unit
}
