package com.norlenex.ai.compose.bot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * Composable singleton for rare image dialog refuse button.
 */
@JvmField
val rareImageRefuseLabel: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(R.string.create_bot_rare_image_refuse_action),
        color = MaterialTheme.colorScheme.primary,
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

/**
 * Composable singleton for rare image dialog unlock button.
 */
@JvmField
val rareImageUnlockLabel: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(R.string.create_bot_rare_image_unlock_action),
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

/**
 * Preview content for rare image unlock dialog composable.
 */
@JvmField
val rareImageUnlockDialogPreview: @Composable (() -> Unit) = {
    RareImageUnlockDialog(
        onDismissRequest = {},
        requiredCoins = null,
        onUnlockClick = {}
    )
}
