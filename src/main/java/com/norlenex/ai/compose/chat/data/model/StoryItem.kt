package com.norlenex.ai.compose.chat.data.model

import kotlin.time.Instant

/**
 * Story item model
 */
data class StoryItem(
    val avatar: String = "",
    val botId: String = "",
    val createdAt: Instant? = null,
    val greeting: String = "",
    val hashBotId: String = "",
    val id: String = "",
    val hashStoryId: String = "",
    val intro: String = "",
    val name: String = "",
    val status: StoryStatus = StoryStatus.DRAFT,
    val updatedAt: Instant? = null,
    val currentLanguageInfo: BotStoryLanguageInfoItem? = null
)
