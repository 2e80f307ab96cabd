/*
 * Suspending pass-through that hands msg unchanged to the toaster's showToast.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster

suspend fun showToastMessage(
    toaster: Toaster,
    msg: String,
) {
    toaster.showToast(msg)
}
