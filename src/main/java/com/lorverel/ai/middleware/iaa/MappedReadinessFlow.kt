/*
 * Exposes a numeric flow as a readiness flow by collecting it through MappedReadinessCollector.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class MappedReadinessFlow(
    private val source: Flow<Number>,
) : Flow<Boolean> {
    /**
     * Each collect call runs its own collection of source.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            collector = MappedReadinessCollector(collector = collector)
        )
    }
}
