/*
 * Drops null triggers from a nullable trigger flow and passes the rest on, the same way
 * TriggerFilterFirst does.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.export.EmitTrigger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 文件说明：第二道非空过滤——与 [TriggerFilterFirst] 相同，
 * 只向下游发射非 null 的 [EmitTrigger]。
 */
class TriggerFilterSecond(
    private val upstream: Flow<EmitTrigger?>,
) : Flow<EmitTrigger> {
    /**
     * Emits inline, so upstream waits while downstream handles each trigger.
     */
    override suspend fun collect(collector: FlowCollector<EmitTrigger>) {
        upstream.collect { trigger ->
            if (trigger != null) collector.emit(trigger)
        }
    }
}
