/*
 * Forwards a no-argument call to the view model's setGenerateBottomSheetShow method.
 */
package com.norlenex.ai.compose.bot

internal class ImageSetGenerateBottomSheetShowReference(
    private val viewModel: CreateBotViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setGenerateBottomSheetShow()
    }
}
