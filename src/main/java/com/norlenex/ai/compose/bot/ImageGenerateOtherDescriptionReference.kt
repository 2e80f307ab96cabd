/*
 * Forwards a no-argument call to the view model's generateOtherDescription method.
 */
package com.norlenex.ai.compose.bot

internal class ImageGenerateOtherDescriptionReference(
    private val viewModel: CreateBotViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.generateOtherDescription()
    }
}
