/*
 * Emits true only when the upstream value equals IntervalType.Year. A null value or any other
 * interval type emits false.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import kotlinx.coroutines.flow.FlowCollector

class YearIntervalCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val intervalType = value as IntervalType?
        downstream.emit(intervalType == IntervalType.Year)
    }
}
