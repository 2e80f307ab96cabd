/*
 * Keeps composable lambdas as fields of one shared object for the notification list, so each
 * instance is created once and reused across recompositions: a retry label, a paging loading row
 * and a sample-data list preview.
 */
package com.norlenex.ai.compose.notification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.middleware.common.paging.LazyPagingItemLoading
import com.norlenex.ai.resources.R

internal object ComposableSingletons_NotificationListContent {

    val `retryButtonLabel`: @Composable RowScope.() -> Unit = {
        AppThemeText(stringResource(R.string.notification_retry))
    }

    /**
     * The LazyItemScope receiver means this can only be passed where a lazy list item slot is
     * expected; it calls LazyPagingItemLoading with no arguments.
     */
    val `loadingItem`: @Composable LazyItemScope.() -> Unit = {
        LazyPagingItemLoading()
    }

    val `previewNotificationListData`: @Composable () -> Unit = {
        NotificationListContentPreviewData()
    }
}
