package com.norlenex.ai.compose.bot

/** Maps a grid index to the content type of the item at that index. */
class GeneratedImageGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Null is allowed. Items sharing a content type can reuse each other's composition.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
