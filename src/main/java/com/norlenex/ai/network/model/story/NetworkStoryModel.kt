/*
 * Holds one story record decoded with kotlinx.serialization; every property has a default, so
 * absent keys yield empty strings, zero, an empty list or null.
 */
package com.norlenex.ai.network.model.story

import com.norlenex.ai.network.serializer.DateSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Both timestamps decode through DateSerializer and stay null when absent.
 */
@Serializable
data class NetworkStoryModel(
    val avatar: String = "",
    val botId: String = "",
    @Serializable(DateSerializer::class)
    val createdAt: Instant? = null,
    val greeting: String = "",
    val hashBotId: String = "",
    val id: String = "",
    val storyId: String = "",
    val intro: String = "",
    val languageInfoList: List<BotStoryLanguageInfo> = listOf(),
    val name: String = "",
    val status: Int = 0,
    @Serializable(DateSerializer::class)
    val updatedAt: Instant? = null,
)
