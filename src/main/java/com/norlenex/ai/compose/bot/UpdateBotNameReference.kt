/*
 * Function value passing the given bot name string to the view model.
 */
package com.norlenex.ai.compose.bot

class UpdateBotNameReference(
    private val viewModel: CreateBotViewModel
) : (String) -> Unit {

    override fun invoke(name: String) {
        viewModel.updateBotName(name)
    }

}
