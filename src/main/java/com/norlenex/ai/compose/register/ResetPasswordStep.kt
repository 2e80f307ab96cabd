/*
 * Names two reset-password stages: email entry and new-password entry.
 */
package com.norlenex.ai.compose.register

sealed class ResetPasswordStep {
    data object EnterEmail : ResetPasswordStep()
    data object SetNewPassword : ResetPasswordStep()
}
