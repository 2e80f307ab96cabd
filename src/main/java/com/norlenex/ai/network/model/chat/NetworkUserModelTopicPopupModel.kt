/*
 * Serializable from/to topic pair, each with an id and i18n key, plus a popup flag; missing fields
 * decode as empty strings or false.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkUserModelTopicPopupModel(
    val fromTopic: String = "",
    val fromTopicId: String = "",
    val fromTopicI18NKey: String = "",
    val popup: Boolean = false,
    val toTopic: String = "",
    val toTopicId: String = "",
    val toTopicI18NKey: String = "",
)
