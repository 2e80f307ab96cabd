/*
 * Forwards a no-argument call to the view model's hideProStyleDialog method.
 */
package com.norlenex.ai.compose.bot

internal class ImageHideProStyleDialogReference(
    private val viewModel: CreateBotViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.hideProStyleDialog()
    }
}
