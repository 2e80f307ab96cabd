/*
 * A key function that returns null for every item.
 */
package com.norlenex.ai.compose.feed

object FeedListItemKeyDefault : (Any) -> Nothing? {
	override fun invoke(item: Any): Nothing? = null
}
