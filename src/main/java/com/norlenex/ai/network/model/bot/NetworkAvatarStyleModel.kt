/*
 * Decoded avatar style holding per-gender images and an optional per-language map read from the
 * JSON key language, which backs the locale-aware display name.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.export.LanguageModel
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NetworkAvatarStyleModel(
    val avatar: List<ImageStyleModel> = emptyList(),
    val name: String = "",
    val style: String = "",
    val isPro: Boolean = false,
    val isDefault: Boolean = false,
    @SerialName("language")
    override val map: Map<String, AvatarStyleLanguageModel>? = null
) : LanguageModel<AvatarStyleLanguageModel> {
    val localizedName: String
        get() {
            val currentSystemLocale = Locale.getDefault()
            val localizedModel = findModelByLocale(currentSystemLocale)
            // Uses the plain name when no entry matches the default locale or the matched entry's
            // name is null.
            return if (localizedModel != null && localizedModel.name != null) {
                localizedModel.name
            } else {
                name
            }
        }

    fun getAvatarByGender(gender: BotGender): ImageStyleModel? {
        // First match wins when several images share a gender; null when none matches or the list
        // is empty.
        return avatar.firstOrNull { it.gender == gender }
    }
}
