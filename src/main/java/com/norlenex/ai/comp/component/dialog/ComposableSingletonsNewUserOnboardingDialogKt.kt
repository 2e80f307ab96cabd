/*
 * Holds two composable lambdas as single shared values. One draws the onboarding button label and
 * the other renders NewUserOnboardingDialog with fixed sample input.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

internal object `ComposableSingletons$NewUserOnboardingDialogKt` {
    /**
     * Runs in the caller's RowScope, so it fits a button's content slot; the font size takes the
     * sw_16sp dimension's number and reapplies it as sp.
     */
    internal val buttonText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            stringResource(R.string.new_user_onboarding_button),
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    /**
     * Uses a sample of 10 matches and an empty click handler, so the dialog can render without
     * real data.
     */
    internal val dialogPreview: @Composable () -> Unit = {
        NewUserOnboardingDialog(
            matchCount = 10,
            onMeetNowClick = { /* no-op */ },
        )
    }
}
