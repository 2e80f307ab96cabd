/*
 * Maps chat history lists to a Boolean flow; each collect wraps the downstream collector and
 * collects upstream again, reporting whether no human message exists.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DialogHistorySourceSpecialFlow(
    private val upstream: Flow<List<ItemChatHistoryModel>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(DialogHistorySourceSpecialCollector(collector))
    }
}
