package com.norlenex.ai.middleware.common.paging

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

/**
 * One row per paged item with its index. A row whose item is not loaded yet gets null, and its key
 * falls back to the index, so [key] only ever sees loaded items.
 */
fun <T : Any> LazyListScope.itemsIndex(
    items: LazyPagingItems<T>,
    key: ((item: T, index: Int) -> Any)? = null,
    itemContent: @Composable LazyItemScope.(item: T?, index: Int) -> Unit,
) {
    items(
        count = items.itemCount,
        key = key?.let { k -> { index: Int -> items.peek(index)?.let { k(it, index) } ?: index } },
    ) { index ->
        itemContent(items[index], index)
    }
}

/** The same as the list version, one grid cell per paged item. */
fun <T : Any> LazyGridScope.itemsIndex(
    items: LazyPagingItems<T>,
    key: ((item: T, index: Int) -> Any)? = null,
    itemContent: @Composable LazyGridItemScope.(item: T?, index: Int) -> Unit,
) {
    items(
        count = items.itemCount,
        key = key?.let { k -> { index: Int -> items.peek(index)?.let { k(it, index) } ?: index } },
    ) { index ->
        itemContent(items[index], index)
    }
}
