/*
 * Holds one story record decoded by kotlinx.serialization, reading both timestamps through
 * DateSerializer and keeping per-language details as a BotStoryLanguageInfo list.
 */
package com.norlenex.ai.network.model.story

import com.norlenex.ai.network.serializer.DateSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes, leaving empty strings,
 * zeros, null timestamps or an empty list.
 */
@Serializable
data class NetworkStoryDetail(
    val avatar: String = "",
    val botId: String = "",
    @kotlinx.serialization.Serializable(with = DateSerializer::class)
    val createdAt: Instant? = null,
    val failCode: Int = 0,
    val greeting: String = "",
    val hashBotId: String = "",
    val id: String = "",
    val intro: String = "",
    val languageInfoList: List<BotStoryLanguageInfo> = emptyList(),
    val name: String = "",
    val status: Int = 0,
    val storyId: String = "",
    val storySource: Int = 0,
    @kotlinx.serialization.Serializable(with = DateSerializer::class)
    val updatedAt: Instant? = null,
    val userId: String = ""
)
