/*
 * Toasts a failed chat report using the error's message, or the generic report-failed string when
 * it is null.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showReportFailedToast(
    toaster: Toaster,
    error: Throwable,
    context: Context,
) {
    val msg =
        error.message ?: context.getString(R.string.chat_report_failed)
    toaster.showToast(msg)
}
