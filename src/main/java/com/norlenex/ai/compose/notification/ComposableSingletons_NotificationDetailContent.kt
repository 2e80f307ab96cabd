/*
 * Keeps two composable lambdas as fields of one object, so each lambda is built once and the same
 * instance is reused: a retry label and a sample-data detail preview.
 */
package com.norlenex.ai.compose.notification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

internal object ComposableSingletons_NotificationDetailContent {

    /**
     * The RowScope receiver fits content slots that lay children out in a row, such as a button's
     * content.
     */
    val `retryButtonLabel`: @Composable RowScope.() -> Unit = {
        AppThemeText(stringResource(R.string.notification_retry))
    }

    val `previewNotificationDetailData`: @Composable () -> Unit = {
        NotificationDetailContentPreviewData()
    }
}
