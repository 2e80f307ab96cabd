/*
 * Shows a throwable's message as a toast, with fixed fallback text when that message is null.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster

private suspend fun showThrowableToast(
    toaster: Toaster,
    throwable: Throwable,
) {
    toaster.showToast(throwable.message ?: "Something went wrong")
}
