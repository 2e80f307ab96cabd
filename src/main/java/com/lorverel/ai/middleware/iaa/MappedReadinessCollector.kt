/*
 * Adapts a numeric stream to a boolean collector, so zero and negative numbers still count as
 * readiness.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.FlowCollector

internal class MappedReadinessCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Number> {
    // Any upstream value signals readiness.
    override suspend fun emit(value: Number) {
        collector.emit(true)
    }
}
