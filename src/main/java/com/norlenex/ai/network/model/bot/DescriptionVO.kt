/*
 * Serializable description model that groups tags by BotGender and carries an option type, a
 * fallback tag and per-locale configs read from the "language" key. Every property has a default,
 * so a payload that omits a field still decodes.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.export.LanguageModel
import com.norlenex.ai.network.model.bot.serializer.OptionTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

@Serializable
data class DescriptionVO(
    val descriptionTagVOS: List<DescriptionTagVO> = emptyList(),
    @Serializable(with = OptionTypeSerializer::class)
    val optionType: OptionType = OptionType.Radio,
    val tag: String = "",
    @SerialName("language")
    override val map: Map<String, TagLanguageConfig>? = null,
) : LanguageModel<TagLanguageConfig> {

    /**
     * Resolves through the default locale's config and falls back to tag when no config is found
     * or its name is null.
     */
    val localizedTag: String
        get() = findModelByLocale(Locale.getDefault())?.name ?: tag

    /**
     * Takes the first group whose gender matches and yields an empty list when none does.
     */
    fun getDescriptionTags(gender: BotGender): List<DescriptionTagInfoVO> {
        return descriptionTagVOS.find { it.gender == gender }?.descriptionTagInfoVOS ?: emptyList()
    }
}
