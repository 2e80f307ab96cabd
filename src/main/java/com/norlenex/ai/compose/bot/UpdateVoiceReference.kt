/*
 * Function value passing a nullable voice selection on to the view model.
 */
package com.norlenex.ai.compose.bot

class UpdateVoiceReference(
    private val viewModel: CreateBotViewModel
) : (String?) -> Unit {

    override fun invoke(voice: String?) {
        viewModel.updateVoice(voice)
    }

}
