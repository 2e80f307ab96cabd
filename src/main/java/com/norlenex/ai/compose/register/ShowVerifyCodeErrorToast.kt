/*
 * Toasts a verification failure with the exception message, falling back to the wrong-code string
 * when null.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showVerifyCodeErrorToast(toaster: Toaster, e: Throwable, context: Context) {
    toaster.showToast(e.message ?: context.getString(R.string.reset_password_wrong_verify_code_error))
}
