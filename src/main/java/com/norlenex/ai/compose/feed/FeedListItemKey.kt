/*
 * Turns a list index into the key of that item.
 */
package com.norlenex.ai.compose.feed

class FeedListItemKey(
	private val key: (Any) -> Any,
	private val items: List<Any>
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(items[index])
}
