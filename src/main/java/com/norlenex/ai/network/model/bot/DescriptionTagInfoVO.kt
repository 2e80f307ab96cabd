/*
 * Models one serializable description tag whose per-language configs arrive under the JSON key
 * language; localizedName takes the entry matching the default locale and falls back to the plain
 * name when none is found.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.export.LanguageModel
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DescriptionTagInfoVO(
    val icon: String = "",
    val isDefault: Boolean = false,
    val name: String = "",
    val value: String = "",
    @SerialName("language")
    override val map: Map<String, TagLanguageConfig>? = null,
    val isCustom: Boolean = false
) : LanguageModel<TagLanguageConfig> {

    val localizedName: String
        get() = findModelByLocale(Locale.getDefault())?.name ?: name

    companion object {
        /**
         * Builds a user-made tag: only isCustom is set, while icon stays empty and isDefault
         * false.
         */
        fun fromCustom(name: String, value: String): DescriptionTagInfoVO {
            return DescriptionTagInfoVO(
                name = name,
                value = value,
                isCustom = true
            )
        }
    }
}
