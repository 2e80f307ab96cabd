/*
 * Holds stored composable lambdas for the reset-password flow: two button labels and previews of
 * its two steps. Each label lambda has RowScope as its receiver, so it can only be passed where a
 * Row-scoped slot is expected. Each preview wraps its step in a top-aligned, start-aligned Column
 * and passes fixed sample values and no-op callbacks by position, so the order must match the
 * step's parameter list.
 */
package com.norlenex.ai.compose.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.resources.R

object ComposableSingletonsResetPasswordScreenKt {
    /**
     * Shows the reset_password_continue string through AppThemeText.
     */
    internal val continueText: @Composable RowScope.() -> Unit = {
        AppThemeText(stringResource(R.string.reset_password_continue))
    }

    /**
     * Shows the reset_password_confirm string through AppThemeText.
     */
    internal val confirmText: @Composable RowScope.() -> Unit = {
        AppThemeText(stringResource(R.string.reset_password_confirm))
    }

    internal val enterEmailStepPreview: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both error strings are read inside composition because stringResource is itself
            // composable, then handed to the step as its last two arguments.
            val enterEmailError = stringResource(R.string.reset_password_enter_email_error)
            val wrongVerifyCodeError = stringResource(R.string.reset_password_wrong_verify_code_error)
            // Sample input is "abc@gmail" and an empty second text, with false, 0 and no-op
            // lambdas for the remaining arguments.
            EnterEmailStep(
                "abc@gmail",
                {},
                {},
                "",
                {},
                {},
                false,
                0,
                {},
                {},
                enterEmailError,
                wrongVerifyCodeError
            )
        }
    }

    internal val setNewPasswordStepPreview: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Sample input is "123" and an empty second text, with no-op lambdas and null as the
            // final argument.
            SetNewPasswordStep(
                "123",
                {},
                {},
                "",
                {},
                {},
                {},
                null
            )
        }
    }
}
