/*
 * Level-up toast action. The text is looked up from resId each time invoke runs, not when the
 * object is built.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import com.norlenex.ai.comp.component.toast.Toaster

/**
 * Shows the level-up toast: `context.getString(resId)` then `toaster.showToast(...)`.
 */
internal class ShowLevelUpToast(
    private val toaster: Toaster,
    private val context: Context,
    private val resId: Int,
) {
    suspend operator fun invoke() {
        toaster.showToast(context.getString(resId))
    }
}
