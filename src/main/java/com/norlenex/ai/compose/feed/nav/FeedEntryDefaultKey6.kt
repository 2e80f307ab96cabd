/*
 * Adapts defaultContentKey into a singleton Function1 that returns the key it computes.
 */
package com.norlenex.ai.compose.feed.nav


object FeedEntryDefaultKey6 : Function1<Any, Any> {

    override fun invoke(
        it: Any,
    ): Any {
        return defaultContentKey(it)
    }
}
