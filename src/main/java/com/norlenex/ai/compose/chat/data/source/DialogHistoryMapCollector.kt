/*
 * Reduces each emitted chat-history list to one id string: the remoteId of the last bot Text
 * message that joins history, taken from its last regenerate result when usable. It emits null
 * when no such message exists.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlinx.coroutines.flow.FlowCollector

class DialogHistoryMapCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            val newChatHistoryList = value as List<*>
            val testString = newChatHistoryList
                .filterIsInstance<ItemChatHistoryModel.Text>()
                .lastOrNull { it.speakerType == SpeakerType.BOT && it.isJoinHistory }
                ?.let { chat ->
                    // 最后一次重新生成结果的 id 不可用时退回消息自身的 id
                    val remoteId = (chat.regenerateHistory.lastOrNull() as? RegenerateText.Result)?.remoteId ?: chat.remoteId
                    // A result id that contains "-" or is empty falls back to the message's own
                    // remoteId.
                    if (remoteId.contains("-") || remoteId.isEmpty()) chat.remoteId else remoteId
                }
            downstream.emit(testString)
        }
}
