/*
 * Shows the account-logged-out toast, with the text resolved through the Context, when the given
 * login state reads false.
 */
package com.norlenex.ai.compose.main

import android.content.Context
import androidx.compose.runtime.State
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

private suspend fun showLoggedOutToast(
    toaster: Toaster,
    context: Context,
    isLogin: State<Boolean>,
) {
    // The State is read once per call, so a later change does not show the toast again.
    if (!isLogin.value) {
        toaster.showToast(context.getString(R.string.account_logged_out))
    }
}
