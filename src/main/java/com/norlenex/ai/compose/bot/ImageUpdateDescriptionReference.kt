/*
 * Forwards the image description text to the view model's updateImageDescription, as a (String) ->
 * Unit function.
 */
package com.norlenex.ai.compose.bot

internal class ImageUpdateDescriptionReference(
    private val viewModel: CreateBotViewModel,
) : Function1<String, Unit> {
    override fun invoke(description: String) {
        viewModel.updateImageDescription(description)
    }
}
