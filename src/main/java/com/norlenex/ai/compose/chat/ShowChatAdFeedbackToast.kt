/*
 * Turns an ad feedback value into a localized message and shows it as a toast.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdFeedback
import com.norlenex.ai.resources.R

internal suspend fun showChatAdFeedbackToast(
    toaster: Toaster,
    context: Context,
    feedback: ChatLimitAdFeedback,
) {
    val message = context.getString(
        when (feedback) {
            ChatLimitAdFeedback.AdUnavailable -> R.string.iaa_ad_load_failed_toast
            else -> R.string.chat_limit_not_resumed
        },
    )
    toaster.showToast(message)
}
