/*
 * Function value passing the given personality text on to the view model.
 */
package com.norlenex.ai.compose.bot

class UpdatePersonalityReference(private val viewModel: CreateBotViewModel) : (String) -> Unit {

    override fun invoke(personality: String) {
        viewModel.updatePersonality(personality)
    }

}
