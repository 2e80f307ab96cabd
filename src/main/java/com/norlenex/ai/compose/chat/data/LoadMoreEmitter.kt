/*
 * Converts upstream numbers into load-more triggers for a wrapped collector.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreEmitter(
    private val collector: FlowCollector<EmitTriggerWithParam<Boolean>>,
) : FlowCollector<Number> {
    // Triggers a load of the next page while the value is below 10.
    override suspend fun emit(value: Number) {
        // toInt truncates, so 9.7 becomes 9 and triggers a load, while 10.2 becomes 10 and emits
        // false.
        collector.emit(
            EmitTriggerWithParam(value.toInt() < 10),
        )
    }
}
