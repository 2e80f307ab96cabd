/*
 * Shows the given string as a toast through the supplied toaster, unchanged.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster

private suspend fun showMessageToast(
    toaster: Toaster,
    message: String,
) {
    toaster.showToast(message)
}
