/*
 * Holds one bot's profile as read from the network, decoded by kotlinx.serialization into a single
 * immutable data class. Two properties take their JSON key names from SerialName annotations, and
 * two properties are decoded by their own serializers.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.BotAbilityListSerializer
import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that lacks a key still decodes; for example, a
 * missing botLevel gives 1, a missing gender gives NON_BINARY and a missing arms gives a null
 * asmr. The JSON keys avtarUpdateStamp and arms map to avatarUpdateStamp and asmr.
 * BotGenderSerializer and BotAbilityListSerializer decode gender and abilityTagIds.
 */
@Serializable
data class NetworkBotModel(
    val id: String = "",
    val botId: String = "",
    val characterName: String = "",
    val avatar: String = "",
    val avatarRecordId: Int = 0,
    @SerialName("avtarUpdateStamp")
    val avatarUpdateStamp: Long = 0L,
    val introduce: String = "",
    @Serializable(with = BotGenderSerializer::class)
    val gender: BotGender = BotGender.NON_BINARY,
    val age: Int = 0,
    @SerialName("arms")
    val asmr: String? = null,
    val botLevel: Int = 1,
    val botScore: Double = 0.0,
    val botShowType: String = "",
    val botTitlePage: String = "",
    val chatBackground: String = "",
    val canDressUp: Boolean = false,
    val canImage: Boolean = false,
    val canStory: Boolean = false,
    val enableConsistencyGen: Boolean = false,
    val isBottom: Boolean = false,
    val isDdlBot: Boolean = false,
    val isTop: Boolean = false,
    val mediaType: Int = 0,
    val personality: String = "",
    val personalityId: Int = 0,
    val playStyle: Int = 0,
    val randomScore: Double = 0.0,
    val showCreateChar: Boolean = false,
    val voiceId: String = "",
    val homeBotScore: Double = 0.0,
    @Serializable(with = BotAbilityListSerializer::class)
    val abilityTagIds: List<BotAbilityTag> = emptyList(),
    val abilityTags: List<String> = emptyList(),
    val personalityTags: List<String> = emptyList(),
)
