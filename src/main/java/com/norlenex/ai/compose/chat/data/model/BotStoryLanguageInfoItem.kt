/*
 * Holds one story's localized greeting, intro and name, with empty or zero defaults.
 */
package com.norlenex.ai.compose.chat.data.model

data class BotStoryLanguageInfoItem(
    val botId: Int = 0,
    val greeting: String = "",
    val intro: String = "",
    val language: String = "",
    val name: String = "",
    val storyId: String = ""
)
