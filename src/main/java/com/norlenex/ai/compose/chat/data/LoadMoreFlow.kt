/*
 * Wraps a numeric flow so each collector gets load-more triggers built by LoadMoreEmitter, and
 * every collect call collects the upstream afresh.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreFlow(
    private val upstream: Flow<Number>,
) : Flow<EmitTriggerWithParam<Boolean>> {
    override suspend fun collect(collector: FlowCollector<EmitTriggerWithParam<Boolean>>) {
        upstream.collect(LoadMoreEmitter(collector))
    }
}
