/*
 * Adds shared placeholder rows to lazy lists and grids built from paging items: a full-size empty
 * view with an image, a text and optional button settings, and a full-size loading view with an
 * indicator and a text. Both `defaultEmpty` overloads pass their view to `emptyItem`, which
 * receives the paging items and so decides when the view appears. The loading view is added as a
 * single item, and only while the first refresh is loading, as reported by `isInitialLoading`.
 */
package com.norlenex.ai.middleware.common.paging

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.resources.R

/**
 * True only while the refresh load is running. Prepend and append loads are not checked, so
 * loading another page at the end of the list returns false.
 */
fun <T : Any> LazyPagingItems<T>.isInitialLoading(): Boolean = loadState.refresh is LoadState.Loading

/**
 * The list and grid overloads take the same parameters with the same defaults and build the same
 * view. A default changed in one should therefore be changed in the other, or lists and grids will
 * drift apart.
 */
fun LazyListScope.defaultEmpty(
    pagingItems: LazyPagingItems<*>,
    @DrawableRes emptyImageRes: Int = R.drawable.ic_empty_chats,
    @StringRes emptyTextRes: Int = R.string.global_no_chats,
    imageSize: Dp = 120.dp,
    buttonText: String? = null,
    buttonIcon: ImageVector = IconPack.Add,
    buttonAtBottom: Boolean = false,
    onEmptyButtonClick: (() -> Unit)? = null,
) = this.emptyItem(pagingItems) {
    LazyPagingItemEmpty(
        modifier = Modifier.fillMaxSize(),
        imageRes = emptyImageRes,
        textRes = emptyTextRes,
        imageSize = imageSize,
        buttonText = buttonText,
        buttonIcon = buttonIcon,
        buttonAtBottom = buttonAtBottom,
        onButtonClick = onEmptyButtonClick,
    )
}

/**
 * Grid version of the empty placeholder, passed to `emptyItem` with a named `items` argument
 * rather than by position as in the list version.
 */
fun LazyGridScope.defaultEmpty(
    pagingItems: LazyPagingItems<*>,
    @DrawableRes emptyImageRes: Int = R.drawable.ic_empty_chats,
    @StringRes emptyTextRes: Int = R.string.global_no_chats,
    imageSize: Dp = 120.dp,
    buttonText: String? = null,
    buttonIcon: ImageVector = IconPack.Add,
    buttonAtBottom: Boolean = false,
    onEmptyButtonClick: (() -> Unit)? = null,
) = this.emptyItem(items = pagingItems) {
    LazyPagingItemEmpty(
        modifier = Modifier.fillMaxSize(),
        imageRes = emptyImageRes,
        textRes = emptyTextRes,
        imageSize = imageSize,
        buttonText = buttonText,
        buttonIcon = buttonIcon,
        buttonAtBottom = buttonAtBottom,
        onButtonClick = onEmptyButtonClick,
    )
}

fun LazyListScope.defaultLoading(
    pagingItems: LazyPagingItems<*>,
    @StringRes loadingTextRes: Int = R.string.home_loading,
    indicatorSize: Dp = 32.dp,
) {
    // Checked each time the list content is built. When the refresh has failed or finished, no
    // item is added here, so those states need other items from the caller.
    if (pagingItems.isInitialLoading()) {
        item {
            LazyPagingItemLoading(
                modifier = Modifier.fillMaxSize(),
                textRes = loadingTextRes,
                indicatorSize = indicatorSize,
            )
        }
    }
}
