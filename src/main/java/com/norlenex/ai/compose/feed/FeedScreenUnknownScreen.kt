/*
 * Fallback for unmatched screen keys: throws IllegalStateException naming the key.
 */
package com.norlenex.ai.compose.feed

object FeedScreenUnknownScreen : (Any) -> Nothing {
	override fun invoke(key: Any): Nothing =
		error("Unknown screen $key")
}
