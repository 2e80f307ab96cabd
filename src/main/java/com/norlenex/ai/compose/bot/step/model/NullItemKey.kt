/*
 * A key function that returns null for any item it receives.
 */
package com.norlenex.ai.compose.bot.step.model

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
