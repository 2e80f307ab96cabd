/*
 * Shows the same feedback-received toast, but is internal, so code elsewhere in this module can
 * call it.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showFeedbackReceivedToastAlt(toaster: Toaster, context: android.content.Context) {
    toaster.showToast(context.getString(R.string.chat_feedback_received))
}
