/*
 * Defines the serializable payload for adding or modifying a bot, carrying its character profile,
 * tags, media settings, scores and display flags as one flat data class.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so callers set only what they change; each JSON key matches its
 * property name except asmr, which is read and written under "arms", and gender, id and voiceId
 * may be null.
 */
@Serializable
data class BotAddOrModifyRequest(
    val abilityTagIds: List<Int> = emptyList(),
    val abilityTags: List<String> = emptyList(),
    val age: Int = 25,
    @SerialName("arms")
    val asmr: String = "",
    val avatar: String = "",
    val avatarRecordId: String = "0",
    val avtarUpdateStamp: String = "0",
    val botLevel: Int = 1,
    val botScore: Double = 0.0,
    val botShowType: String = "",
    val botTitlePage: String = "",
    val canDressUp: Boolean = false,
    val canImage: Boolean = false,
    val canStory: Boolean = false,
    val characterName: String = "",
    val chatBackground: String = "",
    val enableConsistencyGen: Boolean = false,
    val gender: Int? = null,
    val homeBotScore: Double = 0.0,
    val id: String? = null,
    val introduce: String = "",
    val isBottom: Boolean = false,
    val isTop: Boolean = false,
    val mediaType: Int = 0,
    val personality: String = "",
    val personalityId: Int = 0,
    val personalityTags: List<String> = emptyList(),
    val playStyle: Int = 0,
    val randomScore: Double = 0.0,
    val showCreateChar: Boolean = false,
    val voiceId: String? = null
)
