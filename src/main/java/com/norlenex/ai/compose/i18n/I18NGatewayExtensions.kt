/*
 * Convenience lookups on top of I18NGateway that reduce text models to plain string values,
 * substituting a fallback when a key has no entry.
 */
package com.norlenex.ai.compose.i18n

import com.norlenex.ai.network.getDefaultLang
import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel

suspend fun I18NGateway.queryAndSaveTextsWithCurrentLocale(
    groups: Set<String>? = null,
): List<I18nTextModel> {
    return queryAndSaveTexts(GetTextsRequest.buildWithCurrentLocale(groups))
}

fun I18NGateway.getTextValue(key: String, defaultValue: String = ""): String {
    return getTextByKey(key)?.value ?: defaultValue
}

fun I18NGateway.getTextValues(keys: List<String>): Map<String, String> {
    // Unlike getTextValue, a null current language falls back to getDefaultLang here instead of
    // finding nothing.
    val texts = getTexts(currentLanguage ?: getDefaultLang())
    // Each requested key maps to the first matching value, or an empty string if absent.
    return keys.associateWith { key -> texts.firstOrNull { it.key == key }?.value ?: ""}
}
