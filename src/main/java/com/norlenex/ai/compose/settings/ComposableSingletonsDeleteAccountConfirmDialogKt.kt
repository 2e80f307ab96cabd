/*
 * Holds three composable lambdas. One renders DeleteAccountConfirmDialog with dismiss and confirm
 * handlers that do nothing. The other two render confirm and cancel text with the same
 * medium-weight, single-line style.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

internal val deleteAccountConfirmDialogPreview = @Composable {
    DeleteAccountConfirmDialog(
        onDismiss = {},
        onConfirm = {}
    )
}

/**
 * dimensionResource returns Dp, so .value takes its raw number and .sp reuses it as a font size.
 * maxLines = 1 keeps the label from wrapping.
 */
internal val confirmText: @Composable () -> Unit = {
    AppThemeText(
        text = stringResource(R.string.global_confirm),
        fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1
    )
}

/**
 * Matches confirmText in every style setting and differs only in the user_cancel string.
 */
internal val cancelText: @Composable () -> Unit = {
    AppThemeText(
        text = stringResource(R.string.user_cancel),
        fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1
    )
}
