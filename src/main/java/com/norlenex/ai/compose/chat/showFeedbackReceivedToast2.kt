/*
 * Shows a fixed chat-feedback-received toast; the expression body gives the function the return
 * type of showToast.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showFeedbackReceivedToast(
    toaster: Toaster,
    context: Context,
) = toaster.showToast(context.getString(R.string.chat_feedback_received))
