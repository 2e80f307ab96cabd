/*
 * Emits true for each step at or past Personality in CreateBotStep's compareTo ordering, otherwise
 * false.
 */
package com.norlenex.ai.compose.bot

import kotlinx.coroutines.flow.FlowCollector

class CreateBotViewModelSpecialMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<CreateBotStep> {
    override suspend fun emit(value: CreateBotStep) {
        collector.emit(value >= CreateBotStep.Personality)
    }
}
