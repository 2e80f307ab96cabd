/*
 * Collects preview lambdas for the notification screens in one object, each built once. The list
 * previews pass hand-built NotificationUiState values that cover the appending, empty and error
 * cases. The detail previews do the same with NotificationDetailUiState for the loading and error
 * cases. Every callback is a no-op, so these previews only render state and never change it.
 */
package com.norlenex.ai.compose.notification

import androidx.compose.runtime.Composable

internal object ComposableSingletons_NotificationPreviews {

    val `previewMainScreen`: @Composable () -> Unit = {
        NotificationMainScreen(onBackClick = {})
    }

    val `previewListData`: @Composable () -> Unit = {
        NotificationListContentPreviewData()
    }

    /**
     * An empty list with isLoadingMore true and isLoading false shows the list while it appends
     * more items with no existing rows; a null scrollToItemId means no scroll request.
     */
    val `previewListContent`: @Composable () -> Unit = {
        NotificationListContent(
            uiState = NotificationUiState(
                notifications = emptyList(),
                isLoadingMore = true,
                isLoading = false,
                error = null,
            ),
            scrollToItemId = null,
            onRetryLoad = {},
            onNotificationClick = {},
            onScrollPositionChanged = { _ -> },
            onLoadMore = {},
            onScrollToItemConsumed = {},
        )
    }

    /**
     * Every flag is false, there is no error and the list is empty, which gives the plain
     * empty-list state.
     */
    val `previewListEmpty`: @Composable () -> Unit = {
        NotificationListContent(
            uiState = NotificationUiState(
                notifications = emptyList(),
                isLoadingMore = false,
                isLoading = false,
                error = null,
            ),
            scrollToItemId = null,
            onRetryLoad = {},
            onNotificationClick = {},
            onScrollPositionChanged = { _ -> },
            onLoadMore = {},
            onScrollToItemConsumed = {},
        )
    }

    /**
     * A non-null error with an empty list and no loading flags drives the list's error branch,
     * where onRetryLoad would be offered.
     */
    val `previewListError`: @Composable () -> Unit = {
        NotificationListContent(
            uiState = NotificationUiState(
                notifications = emptyList(),
                isLoadingMore = false,
                isLoading = false,
                error = "Failed to load notifications",
            ),
            scrollToItemId = null,
            onRetryLoad = {},
            onNotificationClick = {},
            onScrollPositionChanged = { _ -> },
            onLoadMore = {},
            onScrollToItemConsumed = {},
        )
    }

    val `previewDetailData`: @Composable () -> Unit = {
        NotificationDetailContentPreviewData()
    }

    /**
     * A null notificationDetail with isLoading true gives the detail screen's loading state before
     * any data exists.
     */
    val `previewDetailLoading`: @Composable () -> Unit = {
        NotificationDetailContent(
            uiState = NotificationDetailUiState(
                notificationDetail = null,
                isLoading = true,
                error = null,
            ),
            onRetryLoad = {},
        )
    }

    /**
     * A null notificationDetail, isLoading false and a non-null error give the detail screen's
     * error state.
     */
    val `previewDetailError`: @Composable () -> Unit = {
        NotificationDetailContent(
            uiState = NotificationDetailUiState(
                notificationDetail = null,
                isLoading = false,
                error = "Failed to load notification",
            ),
            onRetryLoad = {},
        )
    }
}
