/*
 * Serializable per-language text for a bot story; every field has a default, so payloads missing
 * keys still decode.
 */
package com.norlenex.ai.network.model.story

import kotlinx.serialization.Serializable

@Serializable
data class BotStoryLanguageInfo(
    val botId: Int = 0,
    val greeting: String = "",
    val intro: String = "",
    val language: String = "",
    val name: String = "",
    val storyId: String = ""
)
