/*
 * Looks up the localized onboarding intimacy-locked message and shows it as a toast through the
 * given toaster.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showIntimacyLockedToast(toaster: Toaster, context: Context) {
    val msg = context.getString(R.string.onboarding_intimacy_locked_toast)
    toaster.showToast(msg)
}
