/*
 * Maps each trigger from a source flow to one downstream event wrapping the fixed intimacy
 * increase (3, 30).
 */
package com.norlenex.ai.compose.intimacy.component

import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreviewMapFlow2(private val source: Flow<EmitTrigger>) :
    Flow<EmitTriggerWithParam<IntimacyEvent>> {
    override suspend fun collect(collector: FlowCollector<EmitTriggerWithParam<IntimacyEvent>>) {
        // The source is collected afresh on every collect call, giving one output per trigger.
        source.collect(
            PreviewMapCollector2(collector)
        )
    }
}
