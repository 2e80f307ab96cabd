/*
 * Forwards a style string and a Boolean flag, in that order, to the view model's updateImageStyle
 * as a two-argument function.
 */
package com.norlenex.ai.compose.bot

internal class ImageUpdateStyleReference(
    private val viewModel: CreateBotViewModel,
) : Function2<String, Boolean, Unit> {
    override fun invoke(style: String, flag: Boolean) {
        viewModel.updateImageStyle(style, flag)
    }
}
