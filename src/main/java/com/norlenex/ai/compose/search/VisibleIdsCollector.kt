/*
 * Flow collector that passes each emitted List<Int> straight to the supplied callback.
 */
package com.norlenex.ai.compose.search

import kotlinx.coroutines.flow.FlowCollector

private class VisibleIdsCollector(
    private val onVisibleIds: (List<Int>) -> Unit
) : FlowCollector<List<Int>> {
    override suspend fun emit(value: List<Int>) {
        onVisibleIds(value)
    }
}
