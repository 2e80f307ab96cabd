/*
 * Copies a remote topic record field by field into TopicModel, including pricing, selection state,
 * icons, background and i18n keys, with nothing renamed or changed.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.network.model.topic.RemoteTopicModel

fun RemoteTopicModel.toTopicModel() = TopicModel(
    id = id,
    topic = topic,
    subTopic = subTopic,
    viceTopic = viceTopic,
    isPro = isPro,
    isSelected = isSelected,
    coins = coins,
    smallIcon = smallIcon,
    mediumIcon = mediumIcon,
    backgroundImage = backgroundImage,
    backgroundColor = backgroundColor,
    topicI18nKey = topicI18nKey,
    subTopicI18nKey = subTopicI18nKey,
    viceTopicI18nKey = viceTopicI18nKey,
)
