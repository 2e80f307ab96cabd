/*
 * Function value passing the given scenario text on to the view model.
 */
package com.norlenex.ai.compose.bot

class UpdateScenarioReference(
    private val viewModel: CreateBotViewModel
) : (String) -> Unit {

    override fun invoke(scenario: String) {
        viewModel.updateScenario(scenario)
    }

}
