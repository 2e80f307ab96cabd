/*
 * Maps a flow of topic lists to Boolean flags by wrapping each downstream collector in
 * SelectedTopicCollector, one flag per list.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.TopicModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedTopicFlow(private val source: Flow<List<TopicModel>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(SelectedTopicCollector(collector))
    }
}
