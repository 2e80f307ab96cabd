/*
 * Wraps the view model's personality generation as a no-argument function value.
 */
package com.norlenex.ai.compose.bot

class GeneratePersonalityReference(
    private val viewModel: CreateBotViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.generatePersonality()
    }

}
