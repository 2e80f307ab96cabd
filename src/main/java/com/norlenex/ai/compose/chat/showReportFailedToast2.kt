/*
 * Shows a report-failure toast: a non-null error message wins, otherwise the localized
 * report-failed string is shown.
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
    val msg = error.message ?: context.getString(R.string.chat_report_failed)
    toaster.showToast(msg)
}
