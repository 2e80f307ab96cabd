/*
 * Shows the localized email-sent success message as a toast through the given Toaster.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

suspend fun showEmailSentToast(toaster: Toaster, context: Context) {
    toaster.showToast(context.getString(R.string.login_valid_email_send_success))
}
