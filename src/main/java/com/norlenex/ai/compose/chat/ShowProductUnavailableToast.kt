/*
 * Suspending function that passes a fixed region-unavailable text to the toaster.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster

suspend fun showProductUnavailableToast(toaster: Toaster) {
    toaster.showToast("Sorry, the product is not available in your region")
}
