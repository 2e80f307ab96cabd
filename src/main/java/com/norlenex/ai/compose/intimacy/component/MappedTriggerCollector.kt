/*
 * Sits between a flow of plain triggers and a collector of intimacy events, forwarding one event
 * for each trigger; emit suspends until the downstream emit returns, so back-pressure passes
 * straight through.
 */
package com.norlenex.ai.compose.intimacy.component

import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.flow.FlowCollector

class MappedTriggerCollector(
    private val downstream: FlowCollector<EmitTriggerWithParam<IntimacyEvent>>
) : FlowCollector<EmitTrigger> {
    // Every trigger is mapped to the same fixed initial-display event
    override suspend fun emit(value: EmitTrigger) {
        val mappedEvent = EmitTriggerWithParam<IntimacyEvent>(
            IntimacyEvent.InitialDisplay(2, "Friend", 50)
        )
        downstream.emit(mappedEvent)
    }
}
