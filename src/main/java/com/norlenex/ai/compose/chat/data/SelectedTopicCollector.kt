/*
 * Emits one flag per topic list downstream.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.TopicModel
import kotlinx.coroutines.flow.FlowCollector

class SelectedTopicCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<List<TopicModel>> {
    override suspend fun emit(value: List<TopicModel>) {
        // True only for a selected topic with coins above zero; an empty list gives false.
        val hasSelected = value.any { it.isSelected && it.coins > 0 }
        downstream.emit(hasSelected)
    }
}
