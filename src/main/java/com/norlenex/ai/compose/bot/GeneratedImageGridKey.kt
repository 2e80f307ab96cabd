package com.norlenex.ai.compose.bot

/** Maps a grid index to the key of the item at that index. */
class GeneratedImageGridKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Index must be within items. Keys must stay unique across the grid.
     */
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
