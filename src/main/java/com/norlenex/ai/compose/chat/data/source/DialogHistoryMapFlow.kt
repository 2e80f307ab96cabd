/*
 * Wraps an upstream flow and turns each emission into a nullable id through
 * DialogHistoryMapCollector; upstream values must be lists.
 */
package com.norlenex.ai.compose.chat.data.source

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class DialogHistoryMapFlow(
    private val upstream: Flow<*>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(DialogHistoryMapCollector(collector))
    }
}
