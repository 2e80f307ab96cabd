/*
 * Function value passing a list of persona tag objects to the view model's persona update,
 * unchanged.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.CreateBotTagVO

class UpdatePersonasReference(
    private val viewModel: CreateBotViewModel
) : (List<CreateBotTagVO>) -> Unit {

    override fun invoke(personas: List<CreateBotTagVO>) {
        viewModel.updatePersonas(personas)
    }

}
