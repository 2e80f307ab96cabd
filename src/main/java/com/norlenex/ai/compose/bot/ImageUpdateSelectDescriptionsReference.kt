/*
 * Passes a list of SelectDescriptionModel entries unchanged to the view model's
 * updateSelectDescriptions, so it can stand in for a (List<SelectDescriptionModel>) -> Unit
 * callback.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.bot.model.SelectDescriptionModel

internal class ImageUpdateSelectDescriptionsReference(
    private val viewModel: CreateBotViewModel,
) : Function1<List<SelectDescriptionModel>, Unit> {
    override fun invoke(descriptions: List<SelectDescriptionModel>) {
        viewModel.updateSelectDescriptions(descriptions)
    }
}
