/*
 * Kotlinx-serializable response model for a score-introduction check; every property has a
 * default, so keys missing from the JSON decode to these fallbacks.
 */
package com.norlenex.ai.network.model.review

import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.Serializable

/**
 * botGender is decoded through BotGenderSerializer and falls back to FEMALE when the key is
 * absent.
 */
@Serializable
data class CheckScoreIntroductionResp(
    val botAvatar: String? = null,
    @Serializable(with = BotGenderSerializer::class)
    val botGender: BotGender = BotGender.FEMALE,
    val botName: String = "",
    val needScore: Boolean = false,
    val scoreTimes: Int = 0,
    val conditions: List<String> = emptyList(),
)
