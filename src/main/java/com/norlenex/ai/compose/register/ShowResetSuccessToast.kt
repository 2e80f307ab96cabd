/*
 * Shows the localized reset-success string as a toast; callers must run it inside a coroutine.
 */
package com.norlenex.ai.compose.register

import android.content.Context
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

internal suspend fun showResetSuccessToast(toaster: Toaster, context: Context) {
    toaster.showToast(context.getString(R.string.reset_password_success))
}
