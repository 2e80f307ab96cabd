/*
 * Persists a list of localized text entries as one JSON string in a key-value store and reads it
 * back, either as a flow that re-decodes on each stored change or as a one-off snapshot. Both read
 * paths share one decoder, which turns an empty string or undecodable JSON into an empty list.
 * Language lookups build on the snapshot, preferring the requested language and its paired Chinese
 * variant, then English for the keys still missing.
 */
package com.norlenex.ai.compose.i18n.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.model.i18n.I18nTextModel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val PREF_KEY_TEXTS = "i18n_texts"

class I18NStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {
    private val kv by lazy {
        // Created on first use, in a store named after the application id plus "_i18n".
        kvStorageFactory.create(appConfigModel.applicationId + "_i18n")
    }
    val textsFlow: Flow<List<I18nTextModel>> by lazy {
        kv.getStringFlow(PREF_KEY_TEXTS, defaultValue = "")
            .map { textsJson ->
                mapToTexts(textsJson)
            }
    }
    private fun mapToTexts(textsJson: String): List<I18nTextModel> {
        if (textsJson.isEmpty()) {
            return emptyList()
        }
        // A decode failure is logged and reads as an empty list instead of throwing.
        return runCatching {
            globalJson.decodeFromString<List<I18nTextModel>>(textsJson)
        }.onFailure { e ->
            AppLogger.e(e) { e.message.orEmpty() }
        }.getOrNull().orEmpty()
    }

    val texts: List<I18nTextModel>
        get() {
            val textsJson = kv.getString(PREF_KEY_TEXTS, defaultValue = "")
            if (textsJson.isEmpty()) {
                return emptyList()
            }
            return mapToTexts(textsJson)
        }

    suspend fun saveTexts(texts: List<I18nTextModel>?) {
        withContext(dispatchers.io) {
            val textsJson = globalJson.encodeToString(texts)
            kv.putString(PREF_KEY_TEXTS, textsJson)
        }
    }

    fun getTextsByLanguage(
        language: String
    ): List<I18nTextModel> {
        val sourceTexts = texts
        val resultMap = LinkedHashMap<String, I18nTextModel>()

        // putIfAbsent keeps the first match, so for "zh-TW" a key found in both variants comes
        // from "zh-TW", while a key only in "zh" still comes from "zh".
        for (parallelLanguage in parallelLanguages(language)) {
            sourceTexts.forEach { text ->
                if (text.language == parallelLanguage) {
                    resultMap.putIfAbsent(text.key, text)
                }
            }
        }
        // English fills in keys missing from the requested language
        sourceTexts.forEach { text ->
            if (text.language == "en") {
                resultMap.putIfAbsent(text.key, text)
            }
        }

        // LinkedHashMap keeps first-insertion order, so the requested language's entries come
        // before English fallbacks.
        return resultMap.values.toList()
    }

    private fun parallelLanguages(
        baseLanguage: String
    ): List<String> {
        return when (baseLanguage) {
            "zh-TW" -> listOf("zh-TW", "zh")
            "zh" -> listOf("zh", "zh-TW")
            else -> listOf(baseLanguage)
        }
    }

    val currentLanguage: String?
        get() {
            val allLanguages = texts
                .asSequence()
                .map { it.language }
                .distinct()
                .toList()
            // Takes the first non-English language in stored order, falling back to "en" if it is
            // the only one, or null when nothing is stored.
            return allLanguages.firstOrNull { it != "en" }
                ?: allLanguages.firstOrNull()
        }
}
