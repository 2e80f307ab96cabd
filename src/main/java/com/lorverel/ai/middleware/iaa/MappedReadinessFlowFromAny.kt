/*
 * Turns an untyped upstream flow into a readiness flow that emits true once per upstream value.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedReadinessFlow(private val upstream: Flow<Any?>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    return upstream.collect(ReadinessMapCollector<Any?>(collector))
  }
}
