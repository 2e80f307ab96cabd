/*
 * Joins several boolean sources into one trigger flow whose values carry no source data.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

private class CombinedReadinessFlow(
    private val flowArray: Array<Flow<Boolean>>,
) : Flow<Boolean> {
    // Emits true each time the sources combine, i.e. once every source has produced a value.
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // After the first emission, each further emission from any source yields another true.
        combine(*flowArray) { true }.collect(collector)
    }
}
