/*
 * Serializable model pairing a BotGender with a URL string; gender is encoded and decoded through
 * BotGenderSerializer.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults (FEMALE and an empty url), so either may be missing from decoded
 * input.
 */
@Serializable
data class ImageStyleModel(
    @Serializable(with = BotGenderSerializer::class)
    val gender: BotGender = BotGender.FEMALE,
    val url: String = "",
)
