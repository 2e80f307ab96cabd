/*
 * Wraps an upstream flow so that each value it emits reaches the collector as one threshold
 * trigger from ThresholdCollector.
 */
package com.norlenex.ai.compose.chat.data

class ThresholdFlow(private val upstream: kotlinx.coroutines.flow.Flow<kotlin.Any?>) :
    kotlinx.coroutines.flow.Flow<com.norlenex.ai.export.EmitTriggerWithParam<kotlin.Boolean>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<com.norlenex.ai.export.EmitTriggerWithParam<kotlin.Boolean>>) {
        // Upstream runs only when this flow is collected, and in the collector's coroutine.
        upstream.collect(ThresholdCollector(collector))
    }
}
