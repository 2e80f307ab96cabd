/*
 * Holds a RowScope composable that draws a label with AppThemeText, taking its string from
 * resources, its color from the theme's descriptionText and its size from a dimension resource.
 */
package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.resources.R

/**
 * The font size reuses the dimension resource's numeric value as sp, so the number in sw_14sp sets
 * the text size.
 */
internal object ComposableSingletonsMemberScreenKt {
    // Label of the restore purchases text button
    val restoreButtonLabel: @Composable RowScope.() -> Unit = {
        AppThemeText(
            stringResource(R.string.subscribe_modal_restore),
            color = MaterialTheme.colorScheme.descriptionText,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
        )
    }
}
