package com.norlenex.ai.compose.intimacy.component

import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam

import kotlinx.coroutines.flow.FlowCollector

/**
 * Casts each value to EmitTrigger before emitting, so any other value throws ClassCastException
 * and nothing is sent downstream.
 */
class PreviewMapCollector4<T>(private val downstream: FlowCollector<EmitTriggerWithParam<IntimacyEvent>>) :
    FlowCollector<T> {

    // Every incoming trigger is mapped to the same fixed intimacy increase.
    override suspend fun emit(value: T) {
        (value as EmitTrigger)
        val param = EmitTriggerWithParam<IntimacyEvent>(IntimacyEvent.IntimacyIncrease(5, 80))
        downstream.emit(param)
    }
}
