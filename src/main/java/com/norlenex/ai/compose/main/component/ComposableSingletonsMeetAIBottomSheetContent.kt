/*
 * Holds two composable lambdas as mutable properties of one object: one draws the confirm label
 * for a row, the other draws the bottom sheet content with an empty handler.
 */
package com.norlenex.ai.compose.main.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

internal object ComposableSingletonsMeetAIBottomSheetContentKt {
    /**
     * Font size reads a dimension resource and reuses its numeric value as sp.
     */
    internal var confirmText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.meet_modal_meet_confirm),
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }
    /**
     * The no-op callback means the confirm action here does nothing.
     */
    internal var meetAIBottomSheetPreview: @Composable () -> Unit = {
        MeetAIBottomSheetContent {}
    }
}
