/*
 * Forwards a single image id to the view model's selectGeneratedImage, as a (String) -> Unit
 * function.
 */
package com.norlenex.ai.compose.bot

internal class ImageSelectGeneratedImageReference(
    private val viewModel: CreateBotViewModel,
) : Function1<String, Unit> {
    override fun invoke(imageId: String) {
        viewModel.selectGeneratedImage(imageId)
    }
}
