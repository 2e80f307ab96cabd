/*
 * Saves a topic through the callback, ignoring its Boolean result.
 */
package com.norlenex.ai.compose.topic

import com.norlenex.ai.compose.chat.data.model.TopicModel

suspend fun saveTopicItem(
    onSaveTopic: suspend (TopicModel) -> Boolean,
    item: TopicModel,
) {
    onSaveTopic.invoke(item)
}
