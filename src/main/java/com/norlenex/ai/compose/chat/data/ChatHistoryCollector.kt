/*
 * Acts as a flow collector that hands each emitted chat history list, unchanged, to the view
 * model's handleGenerationForChatHistoryList.
 */
package com.norlenex.ai.compose.chat.data

class ChatHistoryCollector(private val viewModel: ChatDetailVM) :
    kotlinx.coroutines.flow.FlowCollector<kotlin.collections.List<com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel>> {
    override suspend fun emit(value: kotlin.collections.List<com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel>) {
        viewModel.handleGenerationForChatHistoryList(value)
    }
}
