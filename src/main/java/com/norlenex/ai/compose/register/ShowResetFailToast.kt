/*
 * Toasts a reset failure using the exception message, or a generic string when that message is
 * null.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showResetFailToast(toaster: Toaster, e: Throwable, context: Context) {
    toaster.showToast(e.message ?: context.getString(R.string.reset_password_fail))
}
