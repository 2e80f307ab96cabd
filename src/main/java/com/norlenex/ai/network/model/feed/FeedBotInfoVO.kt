package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * The character behind a feed post, comment or notification. Missing keys decode to defaults.
 */
@Serializable
data class FeedBotInfoVO(
    val botId: String? = null,
    val name: String = "",
    val avatar: String = ""
)
