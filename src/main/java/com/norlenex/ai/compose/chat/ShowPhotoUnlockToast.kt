/*
 * Shows the single-photo unlock success toast, resolving its text from the given context before
 * passing it to the toaster.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

suspend fun showPhotoUnlockToast(
    toaster: Toaster,
    context: Context
) {
    toaster.showToast(context.getString(R.string.photo_unlock_single_success))
}
