/*
 * Maps a flow of creation steps to booleans by wrapping each downstream collector, so one result
 * is emitted per step.
 */
package com.norlenex.ai.compose.bot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CreateBotViewModelSpecialMap(
    private val upstream: Flow<CreateBotStep>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CreateBotViewModelSpecialMapCollector(collector))
    }
}
