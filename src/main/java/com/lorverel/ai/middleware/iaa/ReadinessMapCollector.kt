/*
 * Emits true downstream for each upstream value; a value that is not a Number fails the cast and
 * throws.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.FlowCollector

class ReadinessMapCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
  // Every upstream tick is mapped to a ready signal.
  override suspend fun emit(value: T): Unit {
    (value as Number).toLong()
    collector.emit(true)
  }
}
