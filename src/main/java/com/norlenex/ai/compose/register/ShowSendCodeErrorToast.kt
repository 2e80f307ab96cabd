/*
 * Toasts a failed code send, using the exception message or, if null, a generic send-failure
 * string.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showSendCodeErrorToast(toaster: Toaster, e: Throwable, context: Context) {
    toaster.showToast(e.message ?: context.getString(R.string.reset_password_failed_send_code))
}
