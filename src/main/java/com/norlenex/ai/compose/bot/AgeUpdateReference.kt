/*
 * Forwards a nullable age to the view model's updateAge unchanged, including null.
 */
package com.norlenex.ai.compose.bot

internal class AgeUpdateReference(
    private val viewModel: CreateBotViewModel,
) : Function1<Int?, Unit> {
    override fun invoke(age: Int?) {
        viewModel.updateAge(age)
    }
}
