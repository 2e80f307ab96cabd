package com.norlenex.ai.compose.bot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * Composable singleton for custom tag dialog cancel label.
 */
@JvmField
val customTagCancelLabel: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(R.string.global_cancel),
        style = TextStyle(
            color = MaterialTheme.colorScheme.primary,
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
        )
    )
}

/**
 * Composable singleton for custom tag dialog confirm label.
 */
@JvmField
val customTagConfirmLabel: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(R.string.global_confirm),
        style = TextStyle(
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
        )
    )
}

/**
 * Preview content for custom tag dialog composable.
 */
@JvmField
val customTagInputDialogPreview: @Composable () -> Unit = {
    CustomTagInputDialog(
        onDismissRequest = {},
        onConfirm = { _ -> },
        title = "Enter custom tag"
    )
}
