/*
 * Turns each upstream value into a trigger that is true when the value's integer part is below 10.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.export.EmitTriggerWithParam

class ThresholdCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<com.norlenex.ai.export.EmitTriggerWithParam<kotlin.Boolean>>) :
    kotlinx.coroutines.flow.FlowCollector<kotlin.Any?> {
    override suspend fun emit(value: kotlin.Any?) {
        // For example, 9 or 9.8 emits true and 10 emits false; a null or non-Number value makes
        // the cast throw.
        collector.emit(EmitTriggerWithParam((value as Number).toInt() < 10))
    }
}
