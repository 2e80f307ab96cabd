package com.norlenex.ai.compose.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * Shared composable lambdas used by the deletion cooldown dialog.
 */

// Composable lambda for the cancel button text
internal val deletionCooldownCancelLabel: @Composable () -> Unit = {
    AppThemeText(
        text = stringResource(R.string.user_cancel),
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1
    )
}

// Dialog with its trailing flag left at the default value
internal val deletionCooldownDialogContent: @Composable () -> Unit = {
    DeletionCooldownDialog(
        {},
        {}
    )
}

// Dialog with its trailing flag set to true
internal val deletionCooldownDialogContentFlagged: @Composable () -> Unit = {
    DeletionCooldownDialog(
        {},
        {},
        true
    )
}
