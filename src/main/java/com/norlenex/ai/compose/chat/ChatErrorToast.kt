/*
 * Shows a toast for a chat failure, using the throwable's own message when it has one.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal class ChatErrorToast(
    private val toaster: Toaster,
    private val error: Throwable,
    private val context: Context,
) {
    suspend fun run() {
        // A null message falls back to the localized chat_report_failed string.
        val message = error.message ?: context.getString(R.string.chat_report_failed)
        toaster.showToast(message)
    }
}
