/*
 * Toasts a failed photo unlock with the error's message, or a generic resource string when that
 * message is null.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showPhotoUnlockFailedToast(
    toaster: Toaster,
    error: Throwable,
    context: Context,
) {
    val msg =
        error.message
            ?: context.getString(R.string.photo_unlock_failed)
    toaster.showToast(msg)
}
