/*
 * Reacts to each Boolean emitted; false values do nothing.
 */
package com.norlenex.ai.compose.bot

internal class ParamsChangeCollector(
    private val viewModel: CreateBotViewModel
) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // On true, it clears loading, refreshes the state machine's state and then sends it a
        // ParamsChanged event, in that order.
        if (value) {
            viewModel._isLoading.value = false
            viewModel.generationStateMachine.updateState()
            viewModel.generationStateMachine.handleEvent(
                GenerationStateMachine.GenerationEvent.ParamsChanged
            )
        }
    }
}
