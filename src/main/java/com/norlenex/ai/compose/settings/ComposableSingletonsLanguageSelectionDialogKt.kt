package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * Shared composable lambdas used by the language selection dialog.
 */

/**
 * Button content showing the "Save" label.
 */
internal val languageDialogSaveLabel: @Composable RowScope.() -> Unit = {
    AppThemeText(
        text = stringResource(R.string.global_save),
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium
    )
}
