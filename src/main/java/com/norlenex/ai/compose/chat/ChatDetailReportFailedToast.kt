/*
 * After a failed report, toasts the error's own message, or the localized report-failed text when
 * that message is null.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showReportFailedToast(
    toaster: Toaster,
    createError: Throwable,
    context: android.content.Context,
) {
    toaster.showToast(
        createError.message ?: context.getString(R.string.chat_report_failed),
    )
}
