/*
 * Serializable gender, defaulting to MALE, plus a per-language tag map read from the "language"
 * key; structTags exposes the default locale's tags as CreateBotTagVO objects.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.export.LanguageModel
import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

@Serializable
data class CreateBotListTagVO(
    @Serializable(BotGenderSerializer::class)
    val gender: BotGender = BotGender.MALE,
    @SerialName("language")
    override val map: Map<String, CreateBotLocalizedTag>? = null
): LanguageModel<CreateBotLocalizedTag> {


    /**
     * Recomputed on each access; a null findModelByLocale result yields an empty list.
     */
    val structTags: List<CreateBotTagVO> get() {
        return findModelByLocale(Locale.getDefault())?.tags?.map {
            CreateBotTagVO(it)
        }.orEmpty()
    }

}
