/*
 * Wraps a trigger flow as an intimacy-event flow: each collect call collects the upstream once
 * more, passing every trigger through a new MappedTriggerCollector.
 */
package com.norlenex.ai.compose.intimacy.component

import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedTriggerFlow(
    private val upstream: Flow<EmitTrigger>
) : Flow<EmitTriggerWithParam<IntimacyEvent>> {
    override suspend fun collect(collector: FlowCollector<EmitTriggerWithParam<IntimacyEvent>>) {
        upstream.collect(MappedTriggerCollector(collector))
    }
}
