/*
 * Source and target topic names and ids plus a popup flag, defaulting empty.
 */
package com.norlenex.ai.compose.chat.data.model

data class UserModelTopicPopupModel(
    val fromTopic: String = "",
    val fromTopicId: String = "",
    val popup: Boolean = false,
    val toTopic: String = "",
    val toTopicId: String = ""
)
