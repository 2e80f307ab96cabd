/*
 * Wraps the view model's jump to the personality step as a no-argument function.
 */
package com.norlenex.ai.compose.bot

class NavigateToPersonalityStepReference(
    private val viewModel: CreateBotViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToPersonalityStep()
    }
}
