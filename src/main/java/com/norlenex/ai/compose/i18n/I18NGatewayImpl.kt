/*
 * Implements the gateway by passing every call through to I18NRepo, adding only the language
 * fallback used by key lookup.
 */
package com.norlenex.ai.compose.i18n

import com.norlenex.ai.compose.i18n.data.I18NRepo
import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel
import kotlinx.coroutines.flow.Flow

class I18NGatewayImpl(private val repo: I18NRepo) : I18NGateway {
    /**
     * Read once at construction, so this holds the flow the repo returned at that moment.
     */
    override val textsFlow: Flow<List<I18nTextModel>> = repo.textsFlow

    override suspend fun queryAndSaveTexts(request: GetTextsRequest): List<I18nTextModel> {
        return repo.queryAndSaveTexts(request)
    }

    override fun getTexts(language: String?): List<I18nTextModel> {
        // With no language given, this returns the repo's whole stored list, not only the current
        // language's texts.
        return language?.let { repo.getTextsByLanguage(it) } ?: repo.texts
    }

    override fun getTextByKey(
        key: String,
        language: String?
    ): I18nTextModel? {
        // An explicit language wins, then the repo's current language; with neither, the lookup
        // returns null without searching.
        val lang = language ?: repo.currentLanguage ?: return null
        return repo.getTextsByLanguage(lang).firstOrNull { it.key == key }
    }

    override suspend fun updateTexts(texts: List<I18nTextModel>?) {
        repo.updateTexts(texts)
    }


    override val currentLanguage: String?
        get() = repo.currentLanguage
}
