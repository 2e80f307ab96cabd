/*
 * Passes the message to the toaster's showToast and suspends until that call returns.
 */
package com.norlenex.ai.compose.feed.nav

import com.norlenex.ai.comp.component.toast.Toaster

internal suspend fun showMessageToastAgain(
    toaster: Toaster,
    message: String,
) {
    toaster.showToast(message)
}
