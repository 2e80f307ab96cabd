/*
 * Pairs copy actions with toasts: one suspending helper shows the user_uid_copy string, and the
 * other passes text to a callback and then launches its toast in the caller's scope, so handlers
 * that cannot suspend can use it.
 */
package com.norlenex.ai.compose.mine

import android.content.Context

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun showUidCopiedToast(
    toaster: Toaster,
    context: Context
) {
    val message = context.getString(R.string.user_uid_copy)
    toaster.showToast(message)
}

/**
 * Hands [content] to [onCopy] (the clipboard) and shows [toastContent] on [toaster] in [scope].
 */
fun copyContent(
    onCopy: (String) -> Unit,
    content: String,
    toastContent: String,
    scope: CoroutineScope,
    toaster: Toaster,
) {
    onCopy(content)
    scope.launch { toaster.showToast(toastContent) }
}
