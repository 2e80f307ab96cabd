package com.norlenex.ai.compose.feed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.resources.R

/** Top-bar title: medium weight, font-title color. */
internal val notificationTopBarTitle: @Composable RowScope.() -> Unit = {
    AppThemeText(
        text = stringResource(R.string.feed_notification_title),
        color = MaterialTheme.colorScheme.fontTitle,
        fontSize = dimensionResourceSp(R.dimen.sw_15sp),
        fontWeight = FontWeight.Medium,
        lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
    )
}
