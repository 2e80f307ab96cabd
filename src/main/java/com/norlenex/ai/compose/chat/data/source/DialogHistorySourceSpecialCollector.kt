/*
 * Turns each emitted list of chat history items into a single Boolean, true when no item has a
 * HUMAN speaker type, and forwards it downstream.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlinx.coroutines.flow.FlowCollector

internal class DialogHistorySourceSpecialCollector(
    private val thisUnsafeFlow: FlowCollector<Boolean>
) :
    FlowCollector<List<ItemChatHistoryModel>> {
    override suspend fun emit(value: List<ItemChatHistoryModel>) {
        // An empty list also yields true.
        thisUnsafeFlow.emit(value.none {
            it.speakerType == SpeakerType.HUMAN
        })
    }
}
