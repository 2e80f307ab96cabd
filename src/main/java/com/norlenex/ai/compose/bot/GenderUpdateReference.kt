/*
 * Forwards the chosen BotGender to the view model's updateGender, so it can be passed wherever a
 * (BotGender) -> Unit function is expected.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.BotGender

internal class GenderUpdateReference(
    private val viewModel: CreateBotViewModel,
) : Function1<BotGender, Unit> {
    override fun invoke(gender: BotGender) {
        viewModel.updateGender(gender)
    }
}
