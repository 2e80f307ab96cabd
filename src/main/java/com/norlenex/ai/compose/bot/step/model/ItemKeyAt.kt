/*
 * Turns a per-item key function into a lookup by list index; an index outside the list throws.
 */
package com.norlenex.ai.compose.bot.step.model

class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
