package com.norlenex.ai.compose.mine

import android.content.Context

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R

/**
 * Must be called from a coroutine; the text follows the given context's locale.
 */
suspend fun showUidCopiedToast(
    toaster: Toaster,
    context: Context
) {
    val message = context.getString(R.string.user_uid_copy)
    toaster.showToast(message)
}
