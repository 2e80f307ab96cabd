/*
 * Forwards a no-argument call to the view model's hideGenerateLimitDialog, as a () -> Unit
 * function.
 */
package com.norlenex.ai.compose.bot

internal class ImageHideGenerateLimitDialogReference(
    private val viewModel: CreateBotViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.hideGenerateLimitDialog()
    }
}
