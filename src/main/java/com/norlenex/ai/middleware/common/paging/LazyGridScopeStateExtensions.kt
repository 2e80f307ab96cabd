/*
 * Adds paging-driven extra rows to lazy lists, grids and staggered grids. Each extension reads the
 * load state of a LazyPagingItems while the scope's content is being built, and emits at most one
 * item whose content depends on that state. emptyItem checks the refresh state together with
 * itemCount. loadingItem checks only the append state. bottomItem shows only after a successful
 * refresh that produced rows. Callers declare these after their regular items so the extra row
 * comes last, as the preview below does.
 */
package com.norlenex.ai.middleware.common.paging

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.resources.R

import kotlinx.coroutines.flow.flowOf

/**
 * Emits one item when the first load has ended with no rows, so a single slot serves both empty
 * and error screens. Content receives null after a successful refresh and the refresh error after
 * a failed one. For example, itemCount 0 with refresh Error passes that Throwable, while itemCount
 * 5 with the same error emits nothing and leaves the loaded rows in place.
 */
fun LazyGridScope.emptyItem(
    items: LazyPagingItems<*>,
    span: (LazyGridItemSpanScope.() -> GridItemSpan)? =
        {
            GridItemSpan(maxLineSpan)
        },
    content: @Composable LazyGridItemScope.(Throwable?) -> Unit
) {
    // While refresh is Loading the else branch emits nothing, so no empty state flashes before the
    // first page arrives.
    when (val refresh = items.loadState.refresh) {
        is LoadState.NotLoading ->
            if (items.itemCount == 0) {
                // The default span is maxLineSpan, the whole row; with GridCells.Fixed(2) it
                // covers both columns.
                item(span = span) {
                    content(null)
                }
            }

        is LoadState.Error ->
            if (items.itemCount == 0) {
                item(span = span) {
                    content(refresh.error)
                }
            }

        else -> {}
    }
}

/**
 * Emits a trailing item only while the next page is being appended; refresh and prepend loading
 * are ignored, so the initial load gets no footer from here.
 */
fun LazyGridScope.loadingItem(
    items: LazyPagingItems<*>,
    span: (LazyGridItemSpanScope.() -> GridItemSpan)? =
        {
            GridItemSpan(maxLineSpan)
        },
    content: @Composable LazyGridItemScope.() -> Unit
) {
    when (items.loadState.append) {
        is LoadState.Loading ->
            item(span = span) {
                content()
            }

        else -> {}
    }
}

fun LazyStaggeredGridScope.emptyItem(
    items: LazyPagingItems<*>,
    span: (() -> StaggeredGridItemSpan)? =
        {
            StaggeredGridItemSpan.FullLine
        },
    content: @Composable LazyStaggeredGridItemScope.(Throwable?) -> Unit
) {
    when (val refresh = items.loadState.refresh) {
        is LoadState.NotLoading ->
            if (items.itemCount == 0) {
                // Here span is invoked once, when the item is declared, instead of being handed to
                // the layout as a lambda; a null span passes null.
                item(span = span?.invoke()) {
                    content(null)
                }
            }

        is LoadState.Error ->
            if (items.itemCount == 0) {
                item(span = span?.invoke()) {
                    content(refresh.error)
                }
            }

        else -> {}
    }
}

/**
 * Emits a footer only when refresh finished successfully and at least one row exists. For example,
 * itemCount 3 after NotLoading shows it, while itemCount 0 leaves the slot to emptyItem, so the
 * two never appear together. Append state is not checked, so it can show alongside the loadingItem
 * footer.
 */
fun LazyStaggeredGridScope.bottomItem(
    items: LazyPagingItems<*>,
    span: (() -> StaggeredGridItemSpan)? =
        {
            StaggeredGridItemSpan.FullLine
        },

    content: @Composable LazyStaggeredGridItemScope.() -> Unit
) {
    when (items.loadState.refresh) {
        is LoadState.NotLoading ->
            if (items.itemCount > 0) {
                item(span = span?.invoke()) {
                    content()
                }
            }

        else -> {}
    }
}

fun LazyStaggeredGridScope.loadingItem(
    items: LazyPagingItems<*>,
    span: (() -> StaggeredGridItemSpan)? =
        {
            StaggeredGridItemSpan.FullLine
        },
    content: @Composable LazyStaggeredGridItemScope.() -> Unit
) {
    when (items.loadState.append) {
        is LoadState.Loading ->
            item(span = span?.invoke()) {
                content()
            }

        else -> {}
    }
}

/**
 * Same rule as the grid versions, but list items take no span.
 */
fun LazyListScope.emptyItem(
    items: LazyPagingItems<*>,
    content: @Composable LazyItemScope.(Throwable?) -> Unit
) {
    when (val refresh = items.loadState.refresh) {
        is LoadState.NotLoading ->
            if (items.itemCount == 0) {
                item {
                    content(null)
                }
            }

        is LoadState.Error ->
            if (items.itemCount == 0) {
                item {
                    content(refresh.error)
                }
            }

        else -> {}
    }
}

fun LazyListScope.loadingItem(items: LazyPagingItems<*>, content: @Composable LazyItemScope.() -> Unit) {
    when (items.loadState.append) {
        is LoadState.Loading -> item(content = content)
        else -> {}
    }
}

@Preview
@Composable
private fun GridEmptyItemPreview(
    @PreviewParameter(PagingDataAppearance::class)
    pagingData: PagingData<String>
) = AppTheme {
    // remember keeps one flow instance across recompositions; building a new flowOf each time
    // would make collectAsLazyPagingItems collect from a fresh flow.
    val flow = remember {
        flowOf(pagingData)
    }
    val lazyPagingItems = flow.collectAsLazyPagingItems()

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.size(
            width = dimensionResource(R.dimen.sw_500dp),
            height = dimensionResource(R.dimen.sw_300dp)

        ),
        content = remember(lazyPagingItems) {
            {
                items(lazyPagingItems.itemCount) {
                    val item = lazyPagingItems[it]
                    AppThemeText(
                        text = item ?: "null"
                    )
                }
                // Declared after the rows, so the message follows them; it renders only when
                // itemCount is 0 and shows the error message or the text null.
                emptyItem(lazyPagingItems) {
                    AppThemeText(
                        text = it?.message ?: "null"
                    )
                }
            }
        }
    )
}
