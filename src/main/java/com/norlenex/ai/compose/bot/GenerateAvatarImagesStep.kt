/*
 * Calls updateState on the state machine, then sends GenerationStarted and returns its result.
 */
package com.norlenex.ai.compose.bot

private suspend fun CreateBotViewModel.generateAvatarImagesStep(): GenerationStateMachine.GenerationResult {
    generationStateMachine.updateState()
    return generationStateMachine.handleEvent(GenerationStateMachine.GenerationEvent.GenerationStarted)
}
