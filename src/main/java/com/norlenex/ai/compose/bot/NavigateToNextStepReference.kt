/*
 * Wraps the view model's move to the next step as a no-argument function value.
 */
package com.norlenex.ai.compose.bot

class NavigateToNextStepReference(
    private val viewModel: CreateBotViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.navigateToNextStep()
    }
}
