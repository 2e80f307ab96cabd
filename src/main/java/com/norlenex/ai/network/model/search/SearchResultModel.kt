/*
 * Describes one character returned by a search, decoded through kotlinx.serialization, with gender
 * read by BotGenderSerializer.
 */
package com.norlenex.ai.network.model.search

import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload missing any key still decodes: strings become empty,
 * fromSearchId null, gender FEMALE and tags an empty list.
 */
@Serializable
data class SearchResultModel(
    val avatar: String = "",
    val characterName: String="",
    val fromSearchId: String? = null,
    @Serializable(with = BotGenderSerializer::class)
    val gender: BotGender= BotGender.FEMALE,
    val id: String="",
    val introduce: String="",
    val personalityTags: List<String>  = emptyList()
)
