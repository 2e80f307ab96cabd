/*
 * Serializable request for i18n texts; every filter defaults to null, and the companion fills
 * languages from the current default language.
 */
package com.norlenex.ai.network.model.i18n

import com.norlenex.ai.network.getDefaultLang
import kotlinx.serialization.Serializable

@Serializable
data class GetTextsRequest(
    val languages: Set<String>? = null,
    val groups: Set<String>? = null,
    val i18nKeys: Set<String>? = null,
) {
    companion object {
        /**
         * Build request with the default language and English fallback.
         * For zh-TW: zh-TW → zh → en.
         */
        fun buildWithCurrentLocale(
            groups: Set<String>? = null,
        ): GetTextsRequest {
            val lang = getDefaultLang()
            val languages = if (lang == "zh-TW") {
                setOf("zh-TW", "zh", "en")
            } else {
                // setOf keeps insertion order and drops duplicates, so a default language of "en"
                // yields just {"en"}.
                setOf(lang, "en")
            }
            return GetTextsRequest(
                languages = languages,
                groups = groups,
            )
        }
    }
}
