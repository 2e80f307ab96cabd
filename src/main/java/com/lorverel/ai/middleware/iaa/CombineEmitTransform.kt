/*
 * Emission step for the combined readiness flow: it ignores the collected values and always emits
 * true.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.FlowCollector

class CombineEmitTransform {
    // Once every source flow has produced a value, the combination is reported as ready.
    suspend operator fun invoke(collector: FlowCollector<Boolean>, os: Array<Boolean>): Unit {
        collector.emit(
                        true)
    }
}
