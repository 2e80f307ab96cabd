/*
 * Holds the details of one chat dialogue as an immutable value, covering its character profile,
 * voice and media settings, intimacy figures and ability list, with no behaviour of its own.
 */
package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.BotLevel
import com.norlenex.ai.network.model.chat.BotSource
import kotlin.time.Instant

/**
 * Every parameter has a default, so DialogDetailModel() gives a placeholder with empty strings,
 * zero counts, null optional media, an empty chatAbilityList and isFirstEnter set to true. As a
 * data class, it is changed through copy(), and equals compares every field, with chatAbilityList
 * compared element by element.
 */
data class DialogDetailModel(
    val dialogueId: String = "",
    val charName: String = "",
    val charIntroduce: String = "",
    val avatar: String = "",
    val userVip: Boolean = false,
    val botCreateUserId: String = "",
    val botLevel: BotLevel = BotLevel.NORMAL,
    val userMsgNum: Long = 0,
    val avtarUpdateStamp: Long = 0,
    val playStyle: Int = 1,
    val chatBackground: String? = null,
    val supportVoice: Boolean = false,
    val voiceId: String? = null,
    val voiceGreeting: String? = null,
    val coinPerSecond: Int = 0,
    val voiceChatRemind: Boolean = false,
    val voiceChatSeconds: Long = 0L,
    val voiceImage: VoiceImageModel? = null,
    val mediaType: Int = 0,
    val botVideo: BotVideoModel? = null,
    val isFirstEnter: Boolean = true,
    val storyName: String? = null,
    val botGender: BotGender = BotGender.FEMALE,
    val botSource: BotSource = BotSource.DEFAULT,
    val intimacyGrade: Int? = null,
    val intimacyScore: Int? = null,
    val freeze: Boolean = false,
    val greetingGif: String? = null,
    val greetingMP3: String? = null,
    val listening: String? = null,
    val thinking: String? = null,
    val lastGenMomentMessageId: String? = null,
    val canGenImageWithContext: Boolean = false,
    val firstMessageTimestamp: Instant? = null,
    val memoryEnabled: Boolean = false,
    val chatAbilityList: List<BotChatAbility> = emptyList()
)
