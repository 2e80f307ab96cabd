package com.norlenex.ai.compose.bot

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps a grid index to the span of the item at that index. */
class GeneratedImageGridSpan(
    private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Passing the scope as receiver lets span read grid values such as maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(scope, items[index])
    }
}
