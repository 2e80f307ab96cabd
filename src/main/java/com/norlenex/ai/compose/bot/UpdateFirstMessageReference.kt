/*
 * Function value passing the given first message string on to the view model.
 */
package com.norlenex.ai.compose.bot

class UpdateFirstMessageReference(
    private val viewModel: CreateBotViewModel
) : (String) -> Unit {

    override fun invoke(message: String) {
        viewModel.updateFirstMessage(message)
    }

}
