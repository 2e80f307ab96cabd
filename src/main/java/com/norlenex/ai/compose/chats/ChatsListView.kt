/*
 * Shows a paged, pull-to-refresh list of chats and notifications and asks the caller for more rows
 * as the user nears the end. A derived flag computed from the list layout feeds a snapshot flow,
 * which calls onLoadMore when the flag turns true. A spinner row is added while isLoadingMore
 * holds. Refresh and paging state belong to the caller, and this view only reports gestures and
 * scroll position back through callbacks.
 */
package com.norlenex.ai.compose.chats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.compose.chats.data.model.ChatListItem
import com.norlenex.ai.compose.chats.data.model.ChatsItemModel
import com.norlenex.ai.resources.R

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

@Composable
fun ChatsListView(
    items: List<ChatListItem>,
    isRefreshing: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onClick: (ChatListItem) -> Unit,
    onDelete: (ChatListItem) -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()
    // Ask for the next page once the last visible item is within three of the end.
    val shouldLoadMore = remember(isLoadingMore, hasMore) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            // An empty layout gives index 0, and the totalItems > 0 check then stops a load on an
            // empty list. Example: with 20 items and the last visible at 17, 17 >= 20 - 3, so a
            // load is requested.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val totalItems = layoutInfo.totalItemsCount
            hasMore && !isLoadingMore && totalItems > 0 &&
                    lastVisibleIndex >= totalItems - 3
        }
    }

    // Keyed on the derived state and the callback, so the effect watches the ones made for the
    // current hasMore and isLoadingMore.
    LaunchedEffect(listState, shouldLoadMore, onLoadMore) {
        // The distinct and filter steps mean one call per false-to-true change rather than one per
        // scroll frame. A restarted effect emits the current value, so if the list is still near
        // the end after a page arrives, it loads again.
        snapshotFlow { shouldLoadMore.value }
            .distinctUntilChanged()
            .filter { it }
            .collect { onLoadMore() }
    }

    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp))
        ) {
            itemsIndexed(
                items = items,
                key = { index, item ->
                    when (item) {
                        is ChatListItem.Chat -> "${item.data.id}_chat_$index"
                        is ChatListItem.Notification -> "${item.data.id}_notification_$index"
                    }
                }
            ) { _, item ->
                when (item) {
                    is ChatListItem.Chat -> {
                        val data = item.data
                        // Remembered per callback and item so the lambdas keep their identity
                        // across recompositions. The ChatsItemModel argument is ignored, and the
                        // caller gets the wrapping ChatListItem.
                        val onClickItem = remember(onClick, item) { { _: ChatsItemModel -> onClick(item) } }
                        val onDeleteItem = remember(onDelete, item) { { _: ChatsItemModel -> onDelete(item) } }
                        ChatsItemView(data, onClickItem, onDeleteItem)
                    }
                    is ChatListItem.Notification -> {
                        val data = item.data
                        val onClickItem = remember(onClick, item) { { onClick(item) } }
                        NotificationItemView(data = data, onClick = onClickItem)
                    }
                }
            }
            if (isLoadingMore) {
                // This row comes after all items, so it counts toward totalItemsCount while it is
                // shown.
                item(key = "loading_more") {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.sw_16dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        LoadingIndicatorView()
                    }
                }
            }
        }
    }
}
