/*
 * Turns a stream of nullable interval types into booleans that say whether each one is yearly.
 * Each collect call collects upstream through a YearIntervalCollector wrapped around the given
 * collector.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class YearIntervalFlow(
    private val upstream: Flow<IntervalType?>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            YearIntervalCollector(collector)
        )
    }
}
