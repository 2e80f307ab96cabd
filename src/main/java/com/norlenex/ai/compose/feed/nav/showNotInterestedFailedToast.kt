/*
 * Shows the supplied not-interested failure text as a toast through the toaster, suspending while
 * showToast runs.
 */
package com.norlenex.ai.compose.feed.nav

import com.norlenex.ai.comp.component.toast.Toaster

internal suspend fun showNotInterestedFailedToast(
    toaster: Toaster,
    notInterestedFailedText: String,
) {
    toaster.showToast(notInterestedFailedText)
}
