/*
 * Ready-made composable lambdas for chat text UI: a pair of pill-shaped cancel and save labels,
 * single-line cancel and confirm labels, and two empty column-scoped content blocks. Each lambda
 * reads its strings and sizes from resources during composition, so the result follows the current
 * locale and resource qualifiers. None of them holds state, so each can be passed to any slot with
 * a matching function type.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * The two boxes have no Row or Column of their own, so the caller's layout decides how they sit.
 * Both use the same minimum size, clip and padding and differ only in background: near-opaque
 * black versus the theme primary. Clipping before background rounds the fill, and padding after
 * background keeps the fill under the padded area.
 */
internal val bottomButtonsLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .sizeIn(
                minWidth = dimensionResource(R.dimen.sw_56dp),
                minHeight = dimensionResource(R.dimen.sw_24dp)
            )
            .clip(CircleShape)
            .background(
                color = Color.Black.copy(alpha = 0.9f),
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_8dp),
                vertical = dimensionResource(R.dimen.sw_2dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Font size and line height both take the raw number of one dimension resource as sp, so
        // the line height always equals the text size.
        AppThemeText(
            text = stringResource(R.string.user_cancel),
            style = MaterialTheme.typography.bodySmall.copy(
                color = Color.White,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
            )
        )
    }
    Box(
        modifier = Modifier
            .sizeIn(
                minWidth = dimensionResource(R.dimen.sw_56dp),
                minHeight = dimensionResource(R.dimen.sw_24dp)
            )
            .clip(CircleShape)
            .background(
                color = MaterialTheme.colorScheme.primary,
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_8dp),
                vertical = dimensionResource(R.dimen.sw_2dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        AppThemeText(
            text = stringResource(R.string.global_save),
            style = MaterialTheme.typography.bodySmall.copy(
                color = Color.White,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
            )
        )
    }
}

/**
 * The cancel text uses the theme primary color, while the confirm text uses onPrimary, which
 * contrasts with a primary-colored background; both are limited to one line.
 */
internal val cancelTextLambda: @Composable () -> Unit = {
    AppThemeText(
        text = stringResource(R.string.global_cancel),
        color = MaterialTheme.colorScheme.primary,
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

internal val confirmTextLambda: @Composable () -> Unit = {
    AppThemeText(
        text = stringResource(R.string.global_confirm),
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

/**
 * Both lambdas are empty ColumnScope bodies, so either one fills a column slot with nothing.
 */
internal val contentLambda: @Composable (ColumnScope.() -> Unit) = {
}

internal val emptyContentLambda: @Composable (ColumnScope.() -> Unit) = {
}
