/*
 * Shows the localized single-photo unlock success message as a toast through the given Toaster.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showUnlockSuccessToast(toaster: Toaster, context: android.content.Context) {
    toaster.showToast(context.getString(R.string.photo_unlock_single_success))
}
