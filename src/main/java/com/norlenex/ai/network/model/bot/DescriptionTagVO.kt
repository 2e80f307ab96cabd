/*
 * Pairs the description tags with a gender handled by BotGenderSerializer; absent fields default
 * to an empty list and MALE.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.Serializable

@Serializable
data class DescriptionTagVO(
    val descriptionTagInfoVOS: List<DescriptionTagInfoVO> = emptyList(),
    @Serializable(with = BotGenderSerializer::class)
    val gender: BotGender = BotGender.MALE
)
