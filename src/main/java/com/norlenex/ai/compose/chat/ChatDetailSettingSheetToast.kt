/*
 * Passes text to the given Toaster, suspending until its showToast call returns.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.toast.Toaster

suspend fun showPreviewToast(toaster: Toaster, text: String) {
	toaster.showToast(text)
}
