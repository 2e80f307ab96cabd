package com.norlenex.ai.compose.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.notificationNewBackgroundGradientBrush
import com.norlenex.ai.compose.notification.model.NotificationUiModel
import com.norlenex.ai.middleware.common.paging.LazyPagingItemEmpty
import com.norlenex.ai.resources.R

import kotlin.time.Clock

import kotlinx.coroutines.flow.filter

@Composable
fun NotificationListContent(
    uiState: NotificationUiState,
    scrollToItemId: String?,
    onRetryLoad: () -> Unit,
    onLoadMore: () -> Unit,
    onScrollPositionChanged: (String) -> Unit,
    onScrollToItemConsumed: () -> Unit,
    onNotificationClick: (String) -> Unit
) {
    // Branch order matters: the loading and error screens take over only while the list is empty.
    // Once items exist, loading and error fall through to the list, so already-loaded rows stay
    // visible.
    when {
        uiState.isLoading && uiState.notifications.isEmpty() -> {
            // Initial loading
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                    AppThemeText(
                        text = stringResource(R.string.notification_detail_loading),
                        color = MaterialTheme.colorScheme.headlineText,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        uiState.error != null && uiState.notifications.isEmpty() -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AppThemeText(
                        text = stringResource(R.string.notification_error_load),
                        color = MaterialTheme.colorScheme.headlineText,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Button(
                        onClick = onRetryLoad,
                        modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_16dp))
                    ) {
                        AppThemeText(text = stringResource(R.string.notification_retry))
                    }
                }
            }
        }

        uiState.notifications.isEmpty() -> {
            // Empty state
            LazyPagingItemEmpty(
                imageRes = R.drawable.ic_bell,
                textRes = R.string.notification_empty_title
            )
        }

        else -> {
            NotificationList(
                notifications = uiState.notifications,
                isLoadingMore = uiState.isLoadingMore,
                scrollToItemId = scrollToItemId,
                onLoadMore = onLoadMore,
                onScrollPositionChanged = onScrollPositionChanged,
                onScrollToItemConsumed = onScrollToItemConsumed,
                onNotificationClick = onNotificationClick
            )
        }
    }
}

@Composable
private fun NotificationList(
    notifications: List<NotificationUiModel>,
    isLoadingMore: Boolean,
    scrollToItemId: String?,
    onLoadMore: () -> Unit,
    onScrollPositionChanged: (String) -> Unit,
    onScrollToItemConsumed: () -> Unit,
    onNotificationClick: (String) -> Unit
) {
    val listState = rememberLazyListState()

    // Scroll to the requested item if it is in the list
    LaunchedEffect(scrollToItemId) {
        scrollToItemId?.let { itemId ->
            val index = notifications.indexOfFirst { it.id == itemId }
            if (index != -1) {
                listState.scrollToItem(index)
                onScrollToItemConsumed()
            }
        }
    }

    // Save current scroll position
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the first visible index changes. The filter drops indices
        // with no notification row, such as the trailing spinner row at index ==
        // notifications.size.
        snapshotFlow { listState.firstVisibleItemIndex }
            .filter { it >= 0 && it < notifications.size }
            .collect { index ->
                onScrollPositionChanged(notifications[index].id)
            }
    }

    // Load more detection
    val shouldLoadMore by remember {
        // derivedStateOf lets recomposition happen only when the true/false result flips, not on
        // every scroll frame.
        derivedStateOf {
            // With no visible items the index is -1. That counts as reaching the end only when
            // notifications.size is 2 or fewer.
            val lastVisibleItem =
                listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // This triggers within the last three rows. For example, with 20 notifications it
            // becomes true once the last visible index is 17 or more.
            lastVisibleItem >= notifications.size - 3 && !isLoadingMore
        }
    }

    // Keyed on the boolean, so onLoadMore fires once per false-to-true transition rather than
    // repeatedly while the end stays visible.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            onLoadMore()
        }
    }

    LazyColumn (
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surfaceVariant),
        state = listState,
        contentPadding = PaddingValues(
            horizontal = dimensionResource(R.dimen.sw_16dp),
            vertical = dimensionResource(R.dimen.sw_12dp)
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
    ) {
        // Keying by id keeps each row's state and the scroll anchor stable when pages are
        // appended. Ids must be unique, because LazyColumn rejects duplicate keys.
        itemsIndexed(
            items = notifications,
            key = { _, notification -> notification.id }
        ) { _, notification ->
            NotificationItem(
                model = notification,
                onClick = { onNotificationClick(notification.id) }
            )
        }

        // The spinner row sits after all notifications, at index notifications.size. Both the
        // scroll-position filter and the load-more threshold account for that extra index.
        if (isLoadingMore) {
            item {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}

@Composable
internal fun NotificationItem(
    model: NotificationUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clip comes before background and clickable so the fill and the click ripple both stay inside
    // the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(color = MaterialTheme.colorScheme.surface)
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // Main content
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.sw_16dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            AppThemeText(
                text = model.title,
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Summary
            if (model.summary.isNotBlank()) {
                // Only drawn for a non-blank summary, so a card without one has no empty padded
                // line under the title.
                AppThemeText(
                    text = model.summary,
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.sw_4dp)
                    ),
                    color = MaterialTheme.colorScheme.mainText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
        // Drawn after the Column inside the same Box, so the badge layers on top of the text at
        // the top-end corner.
        if (model.isRead.not()) {
            // The top-end radius matches the card's 8dp clip, so the badge follows the card's
            // rounded corner. The opposite bottom-start corner is rounded to form a tab.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .height(dimensionResource(R.dimen.sw_16dp))
                    .background(
                        brush = MaterialTheme.colorScheme.notificationNewBackgroundGradientBrush,
                        shape = RoundedCornerShape(
                            topEnd = dimensionResource(R.dimen.sw_8dp),
                            bottomStart = dimensionResource(R.dimen.sw_8dp)
                        )
                    )
                    .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
                contentAlignment = Alignment.Center
            ) {
                // lineHeight equals the font size so the single line fits within the badge's fixed
                // 16dp height.
                AppThemeText(
                    text = stringResource(R.string.notification_new_mark),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_10sp).value.sp
                )
            }
        }
    }
}

/*
    ——— PREVIEWS ———
 */

@ThemePreviews
@Composable
private fun NotificationListContentPreview() {
    AppTheme {
        NotificationListContentPreviewData()
    }
}

/**
 * Builds a uiState with isLoading false, no error and two items, so the else branch renders the
 * list. One item is unread and one is read, showing the card with and without the badge.
 */
@Composable
fun NotificationListContentPreviewData() {
    val notification = listOf(
        NotificationUiModel(
            id = "1",
            title = "Welcome to Norlenex!",
            summary = "Start your AI conversation journey with amazing characters.",
            publishedAt = Clock.System.now(),
            isRead = false
        ),
        NotificationUiModel(
            id = "2",
            title = "New features available",
            summary = "Check out the latest updates and improvements in the app.",
            publishedAt = Clock.System.now(),
            isRead = true
        )
    )
    NotificationListContent(
        uiState = NotificationUiState(
            notifications = notification
        ),
        scrollToItemId = null,
        onRetryLoad = {},
        onLoadMore = {},
        onScrollPositionChanged = {},
        onScrollToItemConsumed = {},
        onNotificationClick = {}
    )
}
