/*
 * Toasts the fixed wrong-code string and ignores any error detail; this is the same text the
 * verify-error toast falls back to.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showWrongVerifyCodeToast(toaster: Toaster, context: Context) {
    toaster.showToast(context.getString(R.string.reset_password_wrong_verify_code_error))
}
