/*
 * Forwards a no-argument call to the view model's navigateToNextStep method.
 */
package com.norlenex.ai.compose.bot

internal class AgeNavigateToNextStepReference(
    private val viewModel: CreateBotViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.navigateToNextStep()
    }
}
