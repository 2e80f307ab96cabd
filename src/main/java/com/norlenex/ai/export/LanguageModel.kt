/*
 * Looks up a per-language value in a map keyed by language tag, falling back to the "en" entry,
 * and turns a Locale into that tag.
 */
package com.norlenex.ai.export

import java.util.Locale

interface LanguageModel<T> {
    val map: Map<String, T>?

    fun findModelByLocale(locale: String): T? {
        // Null when map is null or holds neither the locale key nor "en".
        return map?.get(locale) ?: map?.get("en") // EN by default
    }

    fun findModelByLocale(locale: Locale): T? {
        return findModelByLocale(resolveLanguageTag(locale))
    }
}


fun resolveLanguageTag(locale: Locale): String {
    return when {
        // Only Traditional Chinese gets its own key "zh-TW"; every other zh locale maps to "en".
        locale.language == "zh" && isTraditionalChinese(locale) -> "zh-TW"
        locale.language == "zh" -> "en" // zh EN by default
        else -> locale.language
    }
}

private fun isTraditionalChinese(locale: Locale): Boolean {
    return when {
        // A present script decides alone, so zh-Hans-TW is not Traditional even though TW is
        // listed.
        locale.script.isNotEmpty() -> locale.script == "Hant" // Check script if exists
        else -> setOf("TW", "HK", "MO").contains(locale.country) // Check country codes
    }
}
