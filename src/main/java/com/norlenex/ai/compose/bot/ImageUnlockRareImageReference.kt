/*
 * Forwards an image id to the view model's unlockRareImage, as a one-argument function.
 */
package com.norlenex.ai.compose.bot

internal class ImageUnlockRareImageReference(
    private val viewModel: CreateBotViewModel,
) : Function1<String, Unit> {
    override fun invoke(imageId: String) {
        viewModel.unlockRareImage(imageId)
    }
}
