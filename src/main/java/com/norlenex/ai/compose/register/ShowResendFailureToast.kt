/*
 * Shows the throwable's message as a toast, or the localized failed-to-send-code text when that
 * message is null.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

suspend fun showResendFailureToast(toaster: Toaster, resp: Throwable, context: Context) {
    toaster.showToast(resp.message ?: context.getString(R.string.reset_password_failed_send_code))
}
