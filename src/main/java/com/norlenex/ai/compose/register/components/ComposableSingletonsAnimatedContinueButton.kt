/*
 * Holds one shared composable lambda that draws the register screen's continue label inside a
 * RowScope as medium-weight themed text.
 */
package com.norlenex.ai.compose.register.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

/**
 * The lambda lives in a val of an object, so every caller reuses the same instance. Its font size
 * reuses the numeric value of a dimension resource as sp, so N dp becomes N sp.
 */
internal object `ComposableSingletons$AnimatedContinueButtonKt` {
    /** Content of the continue button: the localized "continue" label. */
    internal val continueText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            stringResource(R.string.register_continue),
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
