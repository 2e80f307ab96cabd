/*
 * Describes one bot in an activity list, decoded with kotlinx.serialization and a custom
 * serializer for gender.
 */
package com.norlenex.ai.network.model.activity

import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to the defaults: empty strings, zero and NON_BINARY.
 */
@Serializable
data class ActivityBotVo(
    val id: String = "",
    val characterName: String = "",
    val avatar: String = "",
    val introduce: String = "",
    val age: Int = 0,
    @Serializable(with = BotGenderSerializer::class)
    val gender: BotGender = BotGender.NON_BINARY,
)
