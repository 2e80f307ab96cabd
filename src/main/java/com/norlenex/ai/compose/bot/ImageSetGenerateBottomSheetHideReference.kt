/*
 * Forwards a no-argument call to the view model's setGenerateBottomSheetHide method.
 */
package com.norlenex.ai.compose.bot

internal class ImageSetGenerateBottomSheetHideReference(
    private val viewModel: CreateBotViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setGenerateBottomSheetHide()
    }
}
