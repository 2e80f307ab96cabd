/*
 * Shows the localized copy-to-clipboard message through the given Toaster and suspends until
 * showToast returns.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showCopyToast(
    toaster: Toaster,
    context: Context,
) {
    val toastMessage =
        context.getString(R.string.copy_to_clipboard)
    toaster.showToast(
        toastMessage,
    )
}
