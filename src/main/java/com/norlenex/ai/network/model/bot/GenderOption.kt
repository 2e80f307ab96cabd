/*
 * Serializable gender choice pairing a desc string with a BotGender id decoded by
 * BotGenderSerializer.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.Serializable

@Serializable
data class GenderOption(
    val desc: String,
    @Serializable(with = BotGenderSerializer::class)
    val id: BotGender,
)
