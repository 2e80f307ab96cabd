/*
 * Hands every emitted chat history list, empty ones included, unchanged to the view model's
 * generation handler for that list.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import kotlinx.coroutines.flow.FlowCollector

internal class HistoryListCollector(
    private val vm: ChatDetailVM,
) : FlowCollector<List<ItemChatHistoryModel>> {
    override suspend fun emit(value: List<ItemChatHistoryModel>) {
        vm.handleGenerationForChatHistoryList(value)
    }
}
