/*
 * Forwards only the non-null triggers of a nullable trigger flow, in their upstream order.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.export.EmitTrigger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 文件说明：trigger 流的第一道非空过滤，只向下游发射非 null 的 [EmitTrigger]。
 */
class TriggerFilterFirst(
    private val upstream: Flow<EmitTrigger?>,
) : Flow<EmitTrigger> {
    override suspend fun collect(collector: FlowCollector<EmitTrigger>) {
        // Each collect starts its own upstream collection, and nulls are dropped silently.
        upstream.collect { trigger ->
            if (trigger != null) collector.emit(trigger)
        }
    }
}
