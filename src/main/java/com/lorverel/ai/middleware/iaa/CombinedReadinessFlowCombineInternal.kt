/*
 * Combines boolean flows the way combine does: once every source has a value, each later update
 * emits true. The file-level suppression lets it call the internal combine helper in
 * kotlinx.coroutines.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

class CombinedReadinessFlow(private val flowArray: Array<Flow<Boolean>>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    return collector.combineInternal(flowArray, {
        CombineFlowsArrayFactory(flowArray).invoke()
    }, {
        CombineEmitTransform().invoke(this, it)
    })
  }
}
