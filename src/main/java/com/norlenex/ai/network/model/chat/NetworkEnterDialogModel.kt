/*
 * Holds the data describing a bot dialogue as a kotlinx.serialization model: its character, media,
 * voice, story, intimacy and feature flags. Four properties decode through their own serializers,
 * one is read under a different JSON key, and any absent key falls back to its declared default.
 */
package com.norlenex.ai.network.model.chat

import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import com.norlenex.ai.network.model.chat.serializer.BotLevelSerializer
import com.norlenex.ai.network.model.chat.serializer.BotSourceSerializer
import com.norlenex.ai.network.serializer.UnixTimestampSerializer
import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds even when keys are missing. For example, an
 * object carrying only dialogueId decodes with playStyle 1, isFirstEnter true, botLevel NORMAL,
 * botGender FEMALE and botSource DEFAULT. The Kotlin name lastGenMomentMessageId can be renamed
 * freely, but its SerialName string must match the JSON key.
 */
@Serializable
data class NetworkEnterDialogModel(
    val dialogueId: String = "",
    val charName: String = "",
    val charIntroduce: String = "",
    val avatar: String = "",
    val canImage: Boolean = false,
    val userVip: Boolean = false,
    val botCreateUserId: String = "",
    @Serializable(BotLevelSerializer::class)
    val botLevel: BotLevel = BotLevel.NORMAL,
    val userMsgNum: Long = 0,
    val avtarUpdateStamp: Long = 0,
    val asmr: String? = null,
    val playStyle: Int = 1,
    val chatBackground: String? = null,
    val supportVoice: Boolean = false,
    val voiceId: String? = null,
    val voiceGreeting: String? = null,
    val coinPerSecond: Int = 0,
    val voiceChatRemind: Boolean = false,
    val voiceChatSeconds: Long = 0,
    val voiceImage: NetworkVoiceImageModel? = null,
    val canDressUp: Boolean = false,
    val mediaType: Int = 0,
    val botVideo: NetworkBotVideoModel? = null,
    val isFirstEnter: Boolean = true,
    val canStory: Boolean = false,
    val canShowGift: Boolean = false,
    val storyName: String? = null,
    @Serializable(BotGenderSerializer::class)
    val botGender: BotGender = BotGender.FEMALE,
    @Serializable(BotSourceSerializer::class)
    val botSource: BotSource = BotSource.DEFAULT,
    val intimacyGrade: Int? = null,
    val intimacyScore: Int? = null,
    val freeze: Boolean = false,
    val greetingGif: String? = null,
    val greetingMP3: String? = null,
    val listening: String? = null,
    val thinking: String? = null,
    val storyCount: Int = 0,
    @SerialName("lastMessageIdOfGenImageWithContext")
    val lastGenMomentMessageId: String? = null,
    val canGenImageWithContext: Boolean = false,
    @Serializable(UnixTimestampSerializer::class)
    val firstMessageTimestamp: Instant? = null,
    val memoryEnabled: Boolean = false,
)
