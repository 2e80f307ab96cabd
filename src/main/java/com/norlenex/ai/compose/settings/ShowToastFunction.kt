/*
 * Wraps a scope and toaster into a (String) -> Unit, with each invocation delegating to showToast.
 */
package com.norlenex.ai.compose.settings

import com.norlenex.ai.comp.component.toast.Toaster
import kotlinx.coroutines.CoroutineScope

private class ShowToastFunction(
    private val coroutineScope: CoroutineScope,
    private val toaster: Toaster,
) : (String) -> Unit {
    override fun invoke(message: String) {
        showToast(coroutineScope, toaster, message)
    }
}
