package com.norlenex.ai.compose.bot

/** Default key / content type of a grid item: always null. */
object GeneratedImageGridDefaultNull : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(value: Any?): Nothing? = null
}
